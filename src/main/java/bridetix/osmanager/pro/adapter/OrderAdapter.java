/*
 * Shows orders as rows with order number, customer name and a detail line of date and total, plus
 * a menu button whose visibility follows the adapter-wide paymentStatus. Tapping the button passes
 * the button and the order id as text to the listener. Rows are recycled through a view holder
 * kept in the view tag.
 */
package bridetix.osmanager.pro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.listener.TextClickListener;
import bridetix.osmanager.pro.model.Order;
import bridetix.osmanager.pro.util.UiUtils;

import java.util.ArrayList;

public final class OrderAdapter extends ArrayAdapter<Order> {

    public TextClickListener listener;
    /**
     * Set by the owner before rows are drawn; currency feeds the formatting of each total, and
     * paymentStatus decides the menu button for every row alike.
     */
    public String currency, paymentStatus;
    private Activity activity;
    private ArrayList<Order> orders;

    public OrderAdapter(Activity activity, ArrayList<Order> orders) {
        super(activity, R.layout.inc_orderan_entry, orders);
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        OrderViewHolder holder;

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.inc_orderan_entry, null);

            holder = new OrderViewHolder();
            holder.customerNameView = view.findViewById(R.id.tvCustName);
            holder.orderNumberView = view.findViewById(R.id.tvOrderNumber);
            holder.detailView = view.findViewById(R.id.tvDetail);
            holder.menuButton = view.findViewById(R.id.btnSetWhat);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }

        final Order order = orders.get(position);
        holder.orderNumberView.setText(order.orderNumber);
        holder.customerNameView.setText(order.customer.name);

        // The total is subtotal plus shipping cost, so a subtotal of 100 with shipping of 15 shows
        // 115 in the set currency; the date uses day, short month and four-digit year.
        holder.detailView.setText(activity.getString(R.string.date) + ": " + UiUtils.formatDate(order.date, "dd MMM yyyy") + " | " + activity.getString(R.string.total) + ": " + UiUtils.formatCurrency(currency, order.subtotal.add(order.shippingCost)));

        // "assent" and "aspaid" show the button and "nothing" hides it while keeping its space;
        // any other value leaves whatever visibility the recycled row already had.
        switch (paymentStatus) {
            case "assent":
                holder.menuButton.setVisibility(View.VISIBLE);
                break;

            case "aspaid":
                holder.menuButton.setVisibility(View.VISIBLE);
                break;

            case "nothing":
                holder.menuButton.setVisibility(View.INVISIBLE);
                break;

        }


        // orderId is sent as a String, so 42 becomes "42"; with a null listener the tap does
        // nothing.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {

                if (listener != null) {
                    listener.onTextClicked(btn, String.valueOf(order.orderId));
                }
            }
        });

        return view;
    }

    final class OrderViewHolder {
        public TextView customerNameView;
        public TextView orderNumberView;
        public TextView detailView;
        public ImageButton menuButton;
    }
}
