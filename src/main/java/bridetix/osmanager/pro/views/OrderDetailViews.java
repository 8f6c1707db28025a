/*
 * Keeps references to the text views and layouts of one order-detail display, so a caller can look
 * them up once and set them later. It has no behaviour of its own.
 */
package bridetix.osmanager.pro.views;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class OrderDetailViews {
    public TextView date;
    public TextView orderNumber;
    public TextView customerName;
    public TextView mobile;
    public TextView address;
    public TextView shippingCost;
    public TextView totalAll;
    public LinearLayout itemContainer;
    public TextView status;
    public TextView courierName;
    public TextView trackingNumber;
    public LinearLayout trackingLayout;
}
