/*
 * Reloads the order list when the search button is tapped; reload reads the search text itself.
 */
package bridetix.osmanager.pro.fragments;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	private final OrderListFragment fragment;

	SearchClickListener(final OrderListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.reload();
	}
}
