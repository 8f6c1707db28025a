/*
 * Opens the date picker for the end of the order list's date range. It passes whether each end is
 * already chosen, their calendars, and the listener that stores the pick.
 */
package bridetix.osmanager.pro.fragments;

import android.view.View;

import bridetix.osmanager.pro.listener.DateSelectListener;
import bridetix.osmanager.pro.util.UiUtils;

import java.util.Calendar;

final class DateToClickListener implements View.OnClickListener {

	final DateSelectListener listener;
	final OrderListFragment fragment;

	DateToClickListener(final OrderListFragment fragment, final DateSelectListener listener)
	{
		this.fragment = fragment;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		// Unlike the start picker, the initial calendar is built from the current time rather than
		// from a stored date.
		Calendar now = Calendar.getInstance();

		now.set(Calendar.HOUR, 23);
		now.set(Calendar.MINUTE, 59);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);

		boolean dateToSet = fragment.toCalendar != null;
		boolean dateFromSet = fragment.fromCalendar != null;
		UiUtils.showDatePicker(fragment.getActivity(), listener, now, dateToSet, fragment.toCalendar, dateFromSet, fragment.fromCalendar);
	}
}
