/*
 * Applies a confirmed status change to one order. For the step to status 3 it hands the order id
 * and status to ResiDialog; for any other status it updates the order's row directly and reloads
 * the list.
 */
package bridetix.osmanager.pro.fragments;

import android.content.ContentValues;
import android.content.Intent;

import bridetix.osmanager.pro.ResiDialog;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.database.DbRepository;

final class OrderStatusChangeRunnable implements Runnable {

	private final OrderListFragment fragment;
	private final int newStatus;
	private final int orderId;

	OrderStatusChangeRunnable(final OrderListFragment fragment, final int newStatus, final int orderId)
	{
		this.fragment = fragment;
		this.newStatus = newStatus;
		this.orderId = orderId;
	}

	@Override
	public final void run()
	{
		// Status 3 is not written here. ResiDialog is opened instead, and its result goes to the
		// host activity, not the fragment, under resiRequestCode.
		if(newStatus == 3)
		{
			Intent intent = new Intent(fragment.getActivity(), ResiDialog.class);
			intent.putExtra(AccountKeys.EXTRA_ORDER_ID, orderId);
			intent.putExtra(AccountKeys.COLUMN_ORDER_STATUS, newStatus);

			fragment.getActivity().startActivityForResult(intent, fragment.resiRequestCode);
		}
		else
		{
			// The update touches only the row with a matching order id, so an unknown id changes
			// nothing.
			final DbRepository repository = new DbRepository(fragment.getActivity(), AccountKeys.DATABASE_NAME);
			repository.openDatabase();

			final ContentValues cv = new ContentValues();
			cv.put(AccountKeys.COLUMN_ORDER_STATUS, newStatus);
			repository.database.update(AccountKeys.TABLE_ORDERS, cv, AccountKeys.COLUMN_ORDER_ID + "=?",
										new String[] {String.valueOf(orderId)});

			repository.database.close();

			// The reload queries by the list's status, so the moved order drops out of this list.
			fragment.reload();
		}
	}
	
}
