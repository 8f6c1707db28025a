/*
 * Receives the end date chosen in the picker and stores the JSON result's text and timestamp in
 * the end field and dateTo. It keeps the calendar with its time fields cleared and reloads the
 * list with the new upper bound.
 */
package bridetix.osmanager.pro.fragments;

import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.listener.DateSelectListener;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

final class DateToPicked implements DateSelectListener {

	private final OrderListFragment fragment;

	DateToPicked(final OrderListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onDatePicked(JSONObject result, Calendar calendar)
	{
		// A missing key stops the update silently, and earlier assignments stay in place.
		try {
			fragment.dateToText.setText(result.getString(AccountKeys.KEY_DATE_TEXT));
			fragment.dateTo = result.getLong(AccountKeys.KEY_TIMESTAMP);
			fragment.toCalendar = calendar;
			fragment.toCalendar.set(Calendar.HOUR, 0);
			fragment.toCalendar.set(Calendar.MINUTE, 0);
			fragment.toCalendar.set(Calendar.SECOND, 0);
			fragment.toCalendar.set(Calendar.MILLISECOND, 0);
			fragment.reload();
		}
		catch (JSONException e) {}
	}
}
