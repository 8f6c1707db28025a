/*
 * Deletes one order after returning its item quantities to product stock, then reloads the order
 * list. The item rows must be read for the stock update before they are deleted, and the items are
 * removed before the order row itself.
 */
package bridetix.osmanager.pro.fragments;

import android.database.Cursor;

import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.database.DbRepository;

final class OrderDeleteRunnable implements Runnable {

	private final OrderListFragment fragment;
	private final int orderId;

	OrderDeleteRunnable(final OrderListFragment fragment, final int orderId)
	{
		this.fragment = fragment;
		this.orderId = orderId;
	}
	
	@Override
	public final void run() {
		DbRepository repository = new DbRepository(fragment.getActivity(), AccountKeys.DATABASE_NAME);
		repository.openDatabase();

		// give the ordered quantities back to the product stock before removing the order
		Cursor cursor = repository.database.rawQuery("SELECT quantity, product_id FROM order_items WHERE order_id = " +
												orderId, null);
		// An order with no items gives an empty cursor, and no stock changes. Example: an item row
		// with quantity 3 for product 7 runs stock = stock + 3 WHERE product_id = 7.
		if(cursor.getCount() > 0)
		{
			if(cursor.moveToFirst() || cursor.moveToNext())
			{
				repository.database.execSQL("UPDATE products SET stock = stock + " +
												cursor.getInt(0) +
												" WHERE product_id = " + cursor.getInt(1));
				while(cursor.moveToNext())
				{
					repository.database.execSQL("UPDATE products SET stock = stock + " +
														cursor.getInt(0) +
														" WHERE product_id = " + cursor.getInt(1));
				}
			}
		}
		cursor.close();

		repository.database.delete(AccountKeys.TABLE_ORDER_ITEMS, AccountKeys.COLUMN_ORDER_ID + "=?",
				new String[] {String.valueOf(orderId)});

		repository.database.delete(AccountKeys.TABLE_ORDERS, AccountKeys.COLUMN_ORDER_ID + "=?",
				new String[] {String.valueOf(orderId)});

		// The database is closed before reload, because reload opens its own repository in the
		// background.
		repository.database.close();
		fragment.reload();
	}
}
