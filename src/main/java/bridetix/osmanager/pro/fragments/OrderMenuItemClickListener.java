/*
 * Handles a choice from an order's popup menu: advancing the order's status or deleting it. Each
 * action sits behind a confirm dialog whose action runnable does the database work and reloads the
 * list. The order id arrives as the clicked text and is parsed here.
 */
package bridetix.osmanager.pro.fragments;

import android.view.MenuItem;
import android.widget.PopupMenu;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.util.UiUtils;

final class OrderMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

	private final OrderListFragment fragment;
	private final String orderIdText;
	
	OrderMenuItemClickListener(final OrderListFragment fragment, final String orderId)
	{
		this.fragment = fragment;
		orderIdText = orderId;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		// Both status actions share one path because the new status comes from the list's own
		// status. A status 1 list moves the order to 2, and a status 2 list moves it to 3, which
		// OrderStatusChangeRunnable routes to ResiDialog.
		if(item.getItemId() == R.id.action_set_paid || item.getItemId() == R.id.action_set_sent)
		{
			// orderIdText must be a decimal integer, or Integer.parseInt throws
			// NumberFormatException.
			final int orderId = Integer.parseInt(orderIdText);
			final int newStatus = fragment.status + 1;

			final OrderStatusChangeRunnable orderStatusChangeRunnable = new OrderStatusChangeRunnable(fragment, newStatus, orderId);

			// For any other statusKey the message stays null.
			String msg = null;
			if(fragment.statusKey.equals("aspaid")) msg = fragment.getString(R.string.change_status_to_paid);
			else if(fragment.statusKey.equals("assent")) msg = fragment.getString(R.string.change_status_to_sent);

			UiUtils.showConfirmDialog(fragment.getActivity(), fragment.getString(R.string.change_status), msg,
					fragment.getString(R.string.yes), fragment.getString(R.string.no),
					orderStatusChangeRunnable, null);

			return true;
		}
		else if(item.getItemId() == R.id.action_delete)
		{
			final int orderId = Integer.parseInt(orderIdText);
			final OrderDeleteRunnable orderDeleteRunnable = new OrderDeleteRunnable(fragment, orderId);

			UiUtils.showConfirmDialog(fragment.getActivity(), fragment.getString(R.string.delete_ask), fragment.getString(R.string.sure_delete_order),
					fragment.getString(R.string.yes), fragment.getString(R.string.no),
					orderDeleteRunnable, null);
			return true;
		}
		// Returning false tells PopupMenu that this item was not handled here.
		return false;
	}
}
