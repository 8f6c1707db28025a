/*
 * Callback that receives a picked date both as JSON and as a Calendar.
 */
package bridetix.osmanager.pro.listener;

import java.util.Calendar;

import org.json.JSONObject;

public interface DateSelectListener {
    void onDatePicked(JSONObject dateInfo, Calendar calendar);
}
