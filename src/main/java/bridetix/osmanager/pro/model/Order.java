/*
 * Carries one order. The value constructor builds an order that is not yet stored: orderId stays
 * 0, and customer, courierName and trackingNumber stay null. The cursor constructor fills all
 * thirteen fields from one row of a query that joins orders with customers and couriers, including
 * a nested Customer. Money is held as BigDecimal.
 */
package bridetix.osmanager.pro.model;

import android.database.Cursor;

import bridetix.osmanager.pro.keys.AccountKeys;

import java.math.BigDecimal;

public final class Order {
    public int orderId;
    /**
     * Read from the same order-date column that ReportOrder formats as seconds since the epoch.
     */
    public long date;
    public BigDecimal subtotal;
    public BigDecimal shippingCost;
    public int totalQty;
    public int customerId;
    public int courierId;
    public String orderNumber;
    public String note;
    public int status;
    public Customer customer;
    public String courierName;
    public String trackingNumber;

    /**
     * A new order, not yet stored; it starts with status 1 (new).
     */
    public Order(long date, BigDecimal subtotal, BigDecimal shippingCost, int totalQty, int customerId, int courierId,
                 String orderNumber, String note) {
        this.date = date;
        this.subtotal = subtotal;
        this.shippingCost = shippingCost;
        this.totalQty = totalQty;
        this.customerId = customerId;
        this.courierId = courierId;
        this.orderNumber = orderNumber;
        this.note = note;
        this.status = 1;
    }

    /**
     * Reads a row of orders joined with its customer and its courier.
     */
    public Order(Cursor cursor) {
        // The cursor must already sit on a row. Every column named in this constructor must be
        // present in that row's result, including the customer and courier columns.
        orderId = cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_ID));
        date = cursor.getLong(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_DATE));
        // The stored amount comes back as a double. BigDecimal.valueOf goes through
        // Double.toString, so 12.5 becomes 12.5 with scale 1, rather than the long binary
        // expansion that new BigDecimal(double) would give.
        subtotal = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_SUBTOTAL)));
        shippingCost = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex(AccountKeys.COLUMN_SHIPPING_FEE)));
        totalQty = cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_TOTAL_QTY));
        customerId = cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_CUSTOMER));
        courierId = cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_COURIER));
        orderNumber = cursor.getString(cursor.getColumnIndex(AccountKeys.COLUMN_INVOICE));
        note = cursor.getString(cursor.getColumnIndex(AccountKeys.COLUMN_NOTE));
        status = cursor.getInt(cursor.getColumnIndex(AccountKeys.COLUMN_ORDER_STATUS));
        trackingNumber = cursor.getString(cursor.getColumnIndex(AccountKeys.keyTrackingNumber));
        courierName = cursor.getString(cursor.getColumnIndex(AccountKeys.COLUMN_COURIER_NAME));
        // The customer is rebuilt from its own joined columns, apart from the customerId field
        // read above.
        customer = new Customer(cursor.getInt(cursor.getColumnIndex(AccountKeys.CUSTOMER_ID)),
                cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_NAME)),
                cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_MOBILE)),
                cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_ADDRESS)),
                cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_CITY)),
                cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_STATE)),
                cursor.getString(cursor.getColumnIndex(AccountKeys.CUSTOMER_ZIP)));
    }
}
