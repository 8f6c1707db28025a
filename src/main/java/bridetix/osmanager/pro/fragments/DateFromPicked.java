/*
 * Receives the start date chosen in the picker and writes it into the order list fragment, then
 * reloads the list with the new range. The display text and timestamp come from the picker's JSON
 * result, and the calendar is kept with its time fields cleared.
 */
package bridetix.osmanager.pro.fragments;

import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.listener.DateSelectListener;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

final class DateFromPicked implements DateSelectListener {

	private final OrderListFragment fragment;
	
	DateFromPicked(final OrderListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onDatePicked(JSONObject result, Calendar calendar)
	{
		// A missing key ends the update at that point without error, so any fields already
		// assigned keep their new values.
		try {
			fragment.dateFromText.setText(result.getString(AccountKeys.KEY_DATE_TEXT));
			fragment.dateFrom = result.getLong(AccountKeys.KEY_TIMESTAMP);
			fragment.fromCalendar = calendar;
			fragment.fromCalendar.set(Calendar.HOUR, 0);
			fragment.fromCalendar.set(Calendar.MINUTE, 0);
			fragment.fromCalendar.set(Calendar.SECOND, 0);
			fragment.fromCalendar.set(Calendar.MILLISECOND, 0);
			fragment.reload();
		}
		catch (JSONException e) {}
	}
}
