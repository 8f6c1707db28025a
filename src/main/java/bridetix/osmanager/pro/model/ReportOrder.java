package bridetix.osmanager.pro.model;

import android.database.Cursor;

import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.util.UiUtils;

import java.math.BigDecimal;

/**
 * One order as a row of the orders report.
 */
public final class ReportOrder {
    public String date;
    // yyyyMMdd of the order date, so the groups sort by day
    public String groupKey;
    public String invoiceNumber;
    public String quantity;
    public BigDecimal total;

    public ReportOrder(Cursor cursor) {
        // Seconds since the epoch; formatDate turns them into milliseconds.
        long seconds = cursor.getLong(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_DATE));
        date = UiUtils.formatDate(seconds, "dd MMM yyyy");
        // Both strings use the default time zone, so a row's shown date and its group always name
        // the same day.
        groupKey = UiUtils.formatDate(seconds, "yyyyMMdd");
        invoiceNumber = cursor.getString(cursor.getColumnIndex(AccountKeys.COLUMN_INVOICE));
        // Kept as text, ready for display.
        quantity = String.valueOf(cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_TOTAL_QTY)));
        total = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_SUBTOTAL)));
    }
}
