/*
 * Checks the orders report screen against orders written straight into the app database, with a
 * cached user supplying the currency. Orders with status 2 and 3 are listed and the status-1 order
 * is not. Each day gets the date on its first row and a total row, and the item and amount totals
 * keep adding up from one day to the next. The default range runs from the first of the current
 * month to today, and picking a new from or to date must rebuild the rows. The default time zone
 * is moved in setUp and put back in tearDown, so the month's first midnight falls at a known local
 * hour. The test ends by checking that the tab strip and the pager stay in step.
 */
package bridetix.osmanager;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import bridetix.osmanager.pro.ReportActivity;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private TimeZone zone;

    @Before
    public void setUp() {
        TestSupport.reset();
        // A zone where it is now afternoon, so a start at noon instead of midnight would show.
        zone = TimeZone.getDefault();
        // The offset puts the local time at about 13:00. For example, at 09:xx UTC the offset is
        // 4, giving GMT+04:00. At 20:xx UTC it is -7, giving GMT-07:00. The sign is written
        // separately because %02d of a negative number would not produce the GMT-hh form.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = 13 - hour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:00", offset < 0 ? "-" : "+", Math.abs(offset))));
    }

    @After
    public void tearDown() {
        // Restores the zone saved in setUp, so later tests run under the original default.
        TimeZone.setDefault(zone);
        TestSupport.done();
    }

    /**
     * Returns epoch seconds for the given day of the month monthsBack months ago, at hour:30:00 in
     * the current default zone. Milliseconds are not cleared by set, so the integer division by
     * 1000 drops them. For example, at(0, 1, 0) - 1800 is exactly midnight on the first of this
     * month.
     */
    private static long at(int monthsBack, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day, hour, 30, 0);
        return c.getTimeInMillis() / 1000L;
    }

    private static void order(DbRepository db, String number, long date, int qty, int total, int status) {
        ContentValues cv = new ContentValues();
        cv.put(AccountKeys.COLUMN_INVOICE, number);
        cv.put(AccountKeys.COLUMN_ORDER_DATE, date);
        cv.put(AccountKeys.COLUMN_TOTAL_QTY, qty);
        cv.put(AccountKeys.COLUMN_ORDER_SUBTOTAL, total);
        cv.put(AccountKeys.COLUMN_ORDER_STATUS, status);
        db.insert(AccountKeys.TABLE_ORDERS, cv);
    }

    /**
     * Flattens each child of the report container into date|invoice|qty|total. The date counts
     * only when its view is visible, so later rows of a day and the total rows start with an empty
     * field, which is how the expected lists mark them.
     */
    private static List<String> rows(ReportActivity activity) {
        LinearLayout report = activity.findViewById(R.id.containerReport);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < report.getChildCount(); i++) {
            View row = report.getChildAt(i);
            TextView date = row.findViewById(R.id.tvDate);
            rows.add((date.getVisibility() == View.VISIBLE ? date.getText() : "") + "|"
                    + ((TextView) row.findViewById(R.id.tvInvNo)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tvTotalItem)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tvTotalOrder)).getText());
        }
        return rows;
    }

    /**
     * Turns epoch seconds back into a Calendar in the current default zone and hands it to the
     * given date field.
     */
    private static void pick(ReportActivity activity, int field, long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        TestSupport.pickDate(activity.findViewById(field), c);
    }

    @Test
    public void ordersReportGroupsPaidOrdersByDayWithRunningTotalsAndReloadsOnPickedDates() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.set_accountid("acc1");
        user.setName("Sari");
        user.setShopname("Sari Shop");
        user.setCurrency("IDR");
        user.setEmail("sari@example.com");
        context.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AccountKeys.KEY_USER, user.toJSON()).commit();
        DbRepository db = new DbRepository(context, AccountKeys.DATABASE_NAME);
        db.openDatabase();
        order(db, "INV-A", at(0, 1, 0) - 1800, 3, 150000, 2);   // first of this month at midnight
        order(db, "INV-B", at(0, 1, 1), 1, 50000, 3);
        order(db, "INV-C", at(0, 1, 2), 5, 90000, 1);    // still new: never listed
        order(db, "INV-D", at(1, 2, 10), 2, 20000, 2);   // last month: outside the default range
        db.database.close();

        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        TestSupport.settle();
        // The end of the default range is today, in dd/MM/yyyy.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()),
                ((TextView) activity.findViewById(R.id.edDateTo)).getText().toString());
        String day1 = new java.text.SimpleDateFormat("dd MMM yyyy").format(at(0, 1, 0) * 1000L);
        String day2 = new java.text.SimpleDateFormat("dd MMM yyyy").format(at(1, 2, 10) * 1000L);
        String header = "Date|Order number|Qty|Total";
        List<String> expected = new ArrayList<>();
        expected.add(header);
        expected.add(day1 + "|INV-B|1|IDR 50,000");   // latest first within the day
        expected.add("|INV-A|3|IDR 150,000");
        // Only INV-A and INV-B count: 3 + 1 = 4 items, and 150,000 + 50,000 = 200,000. INV-C has
        // status 1 and INV-D falls before this month.
        expected.add("|Total|4|IDR 200,000");
        assertEquals(expected, rows(activity));

        // From the first of last month: two days, totals running on.
        pick(activity, R.id.edDateFrom, at(1, 1, 0));
        // Last month's day comes before this month's, so its two rows go in at positions 1 and 2.
        // That pushes the old total to index 5, where it now includes INV-D: 2 + 4 = 6 items and
        // 20,000 + 200,000 = 220,000.
        expected.add(1, day2 + "|INV-D|2|IDR 20,000");
        expected.add(2, "|Total|2|IDR 20,000");
        expected.set(5, "|Total|6|IDR 220,000");
        assertEquals(expected, rows(activity));

        // Up to last month's 28th: this month's orders drop out.
        pick(activity, R.id.edDateTo, at(1, 28, 0));
        // Only the header and last month's order with its total remain.
        assertEquals(expected.subList(0, 3), rows(activity));

        // The finance tab and the pager move together.
        ViewPager pager = activity.findViewById(R.id.container);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        TestSupport.settle();
        assertEquals(1, pager.getCurrentItem());
        // The second fragment is the finance page, and its first child carries the Finance title.
        View finance = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("Finance", ((TextView) ((LinearLayout) finance).getChildAt(0)).getText().toString());
        pager.setCurrentItem(0);
        TestSupport.settle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
