/*
 * Shows the per-order popup menu when an order's text is tapped in the list. It picks the menu by
 * the fragment's status and passes the tapped text on as the order id.
 */
package bridetix.osmanager.pro.fragments;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.listener.TextClickListener;

final class OrderMenuRequestListener implements TextClickListener {
	
	private final OrderListFragment fragment;

	OrderMenuRequestListener(final OrderListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onTextClicked(View view, String text)
	{
		PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
		MenuInflater menuInflater = popup.getMenuInflater();

		// Only statuses 1 and 2 have menus; for any other status the popup is shown empty.
		if(fragment.status == 1) menuInflater.inflate(R.menu.order_new, popup.getMenu());
		else if(fragment.status == 2) menuInflater.inflate(R.menu.order_paid, popup.getMenu());

		popup.setOnMenuItemClickListener(new OrderMenuItemClickListener(fragment, text));
		popup.show();
	}
}
