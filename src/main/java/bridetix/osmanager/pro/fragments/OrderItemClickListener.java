/*
 * Opens the detail screen for a tapped order. It looks up the Order at the clicked position and
 * starts OrderDetailActivity with that order's id.
 */
package bridetix.osmanager.pro.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import bridetix.osmanager.pro.OrderDetailActivity;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.model.Order;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {

	private final OrderListFragment fragment;

	OrderItemClickListener(final OrderListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final Order selectedOrder = (Order) fragment.orderList.getItemAtPosition(position);

		Intent intent = new Intent(fragment.getActivity(), OrderDetailActivity.class);
		intent.putExtra(AccountKeys.EXTRA_ORDER_ID, selectedOrder.orderId);
		// The activity is started through the fragment, so its result comes back to the fragment
		// under orderDetailRequestCode (101).
		fragment.startActivityForResult(intent, fragment.orderDetailRequestCode);
	}
}
