/*
 * Shows a report of orders with a status above 1 whose order date falls in a chosen range, listed
 * in groups with running totals. onCreateView wires two date fields to pickers, defaults the range
 * to the first of this month through today, and runs loadOrders. Each pick updates one bound and
 * reloads. loadOrders queries the database, buckets the orders by groupKey and hands them to
 * renderOrders, which rebuilds the container from scratch. startSeconds and endSeconds drive the
 * query, while startDate and endDate are only passed to later picker calls.
 */
package bridetix.osmanager.pro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.listener.DateSelectListener;
import bridetix.osmanager.pro.model.ReportOrder;
import bridetix.osmanager.pro.util.UiUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportOrderFragment extends Fragment {
    /**
     * Calendars last chosen for each bound, handed back to UiUtils.showDatePicker on later clicks.
     */
    Calendar endDate;
    EditText dateFromField;
    EditText dateToField;
    Calendar startDate;
    private LinearLayout reportContainer;
    private View rootView;

    private ImageButton searchButton;
    public String currency;
    /**
     * Range bounds in epoch seconds; a bound of zero or below is left out of the query.
     */
    long startSeconds;
    long endSeconds;

    /**
     * Clears the container and adds a header row built from the same item layout, filled with
     * label strings. Each group then adds one row per order and a total row. An empty map yields
     * only the header.
     */
    private void renderOrders(HashMap<String, ArrayList<ReportOrder>> orderMap) {
        reportContainer.removeAllViews();
        View row = getLayoutInflater().inflate(R.layout.inc_report_order_item, null);
        TextView date = row.findViewById(R.id.tvDate);
        TextView invoiceNo = row.findViewById(R.id.tvInvNo);
        TextView totalItems = row.findViewById(R.id.tvTotalItem);
        TextView totalOrder = row.findViewById(R.id.tvTotalOrder);
        date.setText(getString(R.string.date));
        invoiceNo.setText(getString(R.string.order_number));
        totalItems.setText(getString(R.string.qty));
        totalOrder.setText(getString(R.string.total));

        reportContainer.addView(row);
        // The TreeMap copy sorts the groups by the natural String order of their keys, since
        // HashMap iteration order is not defined.
        Map<String, ArrayList<ReportOrder>> treeMap = new TreeMap<>(orderMap);
        BigDecimal grandTotal = new BigDecimal(0);

        if (treeMap.size() > 0) {
            // itemTotal and grandTotal are set once, before the group loop, and never reset. Each
            // group's total row shows the running sum up to and including that group. For example,
            // groups of 3 and 2 items show 3 and then 5.
            int itemTotal = 0;
            for (Map.Entry<String, ArrayList<ReportOrder>> entry : treeMap.entrySet()) {
                // The date shown comes from each group's first order.
                ArrayList<ReportOrder> orders = entry.getValue();

                // An empty group still gets a total row, which repeats the running totals so far.
                if (orders.size() > 0) {
                    boolean isFirstRow = true;

                    for (int j = 0; j < orders.size(); j++) {
                        ReportOrder order = orders.get(j);
                        View view = getLayoutInflater().inflate(R.layout.inc_report_order_item, null);
                        TextView tvDate = view.findViewById(R.id.tvDate);
                        TextView tvInvoiceNo = view.findViewById(R.id.tvInvNo);
                        TextView tvTotalItems = view.findViewById(R.id.tvTotalItem);
                        TextView tvTotalOrder = view.findViewById(R.id.tvTotalOrder);

                        // INVISIBLE rather than GONE keeps the date column's space in the row
                        // layout.
                        if (!isFirstRow) tvDate.setVisibility(View.INVISIBLE);
                        else tvDate.setText(order.date);

                        tvInvoiceNo.setText(order.invoiceNumber);
                        tvTotalItems.setText(order.quantity);

                        String totalAmount = UiUtils.formatCurrency(currency, order.total);
                        tvTotalOrder.setText(totalAmount);

                        reportContainer.addView(view);
                        // Totals are summed as BigDecimal, so the running sum has no
                        // floating-point rounding.
                        grandTotal = grandTotal.add(order.total);
                        // Quantity is held as text and must parse as an int; otherwise parseInt
                        // throws NumberFormatException and no further rows are added.
                        itemTotal = itemTotal + Integer.parseInt(order.quantity);
                        isFirstRow = false;
                    }
                }

                // Total row
                View view = getLayoutInflater().inflate(R.layout.inc_report_order_item, null);
                TextView tvDate = view.findViewById(R.id.tvDate);
                TextView tvInvoiceNo = view.findViewById(R.id.tvInvNo);
                TextView tvTotalItems = view.findViewById(R.id.tvTotalItem);
                TextView tvTotalOrder = view.findViewById(R.id.tvTotalOrder);

                // The total row puts its label in the invoice column and leaves the date blank.
                tvDate.setVisibility(View.INVISIBLE);
                tvInvoiceNo.setText(getString(R.string.total));
                tvTotalItems.setText(String.valueOf(itemTotal));
                tvTotalOrder.setText(UiUtils.formatCurrency(currency, grandTotal));

                reportContainer.addView(view);
            }
        }
    }

    /**
     * Builds the WHERE clause from the seconds bounds and adds each bound only when it is
     * positive. For example, startSeconds 0 and endSeconds 500 give " WHERE a.order_status > 1
     * AND a.order_date <= 500". A new DbRepository is opened on every call and closed before
     * rendering. Orders keep their query order within each group.
     */
    final void loadOrders() {
        String query = " WHERE a.order_status > 1 "
                + (startSeconds > 0L ? " AND a.order_date >= " + startSeconds : "")
                + (endSeconds > 0L ? " AND a.order_date <= " + endSeconds : "");

        DbRepository dbHelper = new DbRepository(getActivity(), AccountKeys.DATABASE_NAME);
        dbHelper.openDatabase();
        ArrayList<ReportOrder> orders = dbHelper.getOrders(query);
        dbHelper.database.close();

        HashMap<String, ArrayList<ReportOrder>> orderMap = new HashMap<>();
        if (orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                ReportOrder order = orders.get(i);
                // Creates the list the first time a groupKey is seen, so the get below is never
                // null.
                if (!orderMap.containsKey(order.groupKey)) orderMap.put(order.groupKey, new ArrayList<>());
                orderMap.get(order.groupKey).add(order);
            }
        }

        renderOrders(orderMap);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_order, container, false);
        dateFromField = rootView.findViewById(R.id.edDateFrom);
        dateToField = rootView.findViewById(R.id.edDateTo);
        searchButton = rootView.findViewById(R.id.btnSearch);
        reportContainer = rootView.findViewById(R.id.containerReport);

        // startSeconds comes straight from the JSON timestamp, not from the adjusted Calendar;
        // startDate is kept only for later picker calls. If the text key is missing, nothing
        // changes. If only the timestamp is missing, the new text shows but the range and report
        // stay as before.
        DateSelectListener dateFromListener = new DateSelectListener() {
            public void onDatePicked(JSONObject jOb, Calendar c) {
                try {
                    dateFromField.setText(jOb.getString(AccountKeys.KEY_DATE_TEXT));
                    startSeconds = jOb.getLong(AccountKeys.KEY_TIMESTAMP);
                    startDate = c;
                    startDate.set(Calendar.HOUR, 0);
                    startDate.set(Calendar.MINUTE, 0);
                    startDate.set(Calendar.SECOND, 0);
                    startDate.set(Calendar.MILLISECOND, 0);
                    loadOrders();
                } catch (JSONException e) {
                }
            }
        };

        // Mirrors the start listener for the end bound: endSeconds comes from the JSON timestamp,
        // and endDate is only reused by later picker calls.
        DateSelectListener dateToListener = new DateSelectListener() {
            public void onDatePicked(JSONObject jOb, Calendar c) {
                try {
                    dateToField.setText(jOb.getString(AccountKeys.KEY_DATE_TEXT));
                    endSeconds = jOb.getLong(AccountKeys.KEY_TIMESTAMP);
                    endDate = c;
                    endDate.set(Calendar.HOUR, 23);
                    endDate.set(Calendar.MINUTE, 59);
                    endDate.set(Calendar.SECOND, 0);
                    endDate.set(Calendar.MILLISECOND, 0);
                    loadOrders();
                } catch (JSONException e) {
                }
            }
        };

        // Seeds the start picker with endDate once one exists, otherwise with a fresh Calendar
        // whose time fields are zeroed, and passes whether startDate is still null.
        dateFromField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isDateFieldEmpty = (startDate == null);
                Calendar c = endDate != null ? endDate : Calendar.getInstance();

                if (endDate == null) {
                    c.set(Calendar.HOUR, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                }

                UiUtils.showDatePicker(getActivity(), dateFromListener, c, isDateFieldEmpty, startDate, false, endDate);
            }
        });

        // Seeds the end picker with a fresh Calendar with zeroed time fields on every click, and
        // passes whether an end date and a start date already exist, along with both Calendars.
        dateToField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean updateStartDate;
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                updateStartDate = endDate != null;
                UiUtils.showDatePicker(getActivity(), dateToListener, c, updateStartDate, endDate,
                        (startDate != null), startDate);
            }
        });

        // Sets a default range before the first load, so the report is filled without any pick.
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // The default start is midnight on the first of the month; the milliseconds are dropped
        // when it is turned into seconds below.
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        // HOUR_OF_DAY 22 on the 24-hour field is 22:58 today, so the clock time does not depend
        // on AM/PM.
        endCalendar.set(Calendar.HOUR_OF_DAY, 22);
        endCalendar.set(Calendar.MINUTE, 58);
        // The pattern is formatted in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        dateFromField.setText(sdf.format(startCalendar.getTime()));
        dateToField.setText(sdf.format(endCalendar.getTime()));
        startDate = startCalendar;
        endDate = endCalendar;
        // Order dates are stored in seconds
        startSeconds = startCalendar.getTimeInMillis() / 1000L;
        endSeconds = endCalendar.getTimeInMillis() / 1000L;
        // Runs the query and the rendering synchronously, so the report is built before the view
        // is returned.
        loadOrders();
        return rootView;
    }
}
