/*
 * Opens the date picker for the start of the order list's date range when the start field is
 * tapped. It hands the picker the fragment's current range and the listener that stores the chosen
 * date.
 */
package bridetix.osmanager.pro.fragments;

import android.view.View;

import bridetix.osmanager.pro.listener.DateSelectListener;
import bridetix.osmanager.pro.util.UiUtils;

import java.util.Calendar;

final class DateFromClickListener implements View.OnClickListener {

	final DateSelectListener listener;
	final OrderListFragment fragment;

	DateFromClickListener(final OrderListFragment fragment, final DateSelectListener listener)
	{
		this.fragment = fragment;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v)
	{
		boolean dateFromSet = fragment.fromCalendar != null;
		Calendar initialCalendar;

		// With an end date already chosen, the picker opens on that end date; otherwise it opens
		// on the current day with its time fields reset.
		if(fragment.toCalendar != null) initialCalendar = fragment.toCalendar;
		else
		{
			initialCalendar = Calendar.getInstance();
			initialCalendar.set(Calendar.HOUR, 0);
			initialCalendar.set(Calendar.MINUTE, 0);
			initialCalendar.set(Calendar.SECOND, 0);
			initialCalendar.set(Calendar.MILLISECOND, 0);
		}

		UiUtils.showDatePicker(fragment.getActivity(), listener, initialCalendar,
				dateFromSet, fragment.fromCalendar, false, fragment.toCalendar);
	}
}
