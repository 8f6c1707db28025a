/*
 * Lists customers from a shared ArrayList, one row per entry, each with a select button that hands
 * that row's customer to the public listener. getView reuses recycled rows through a view holder
 * stored as the row's tag, so child views are looked up once per inflated row.
 */
package bridetix.osmanager.pro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.listener.ItemSelectListener;
import bridetix.osmanager.pro.model.Customer;

import java.util.ArrayList;

public final class CustomerAdapter extends ArrayAdapter<Customer> {

    /**
     * Must be assigned before any select button is tapped; it receives the customer of the tapped
     * row.
     */
    public ItemSelectListener listener;
    private Activity activity;
    private ArrayList<Customer> customers;

    public CustomerAdapter(Activity activity, ArrayList<Customer> customers) {
        super(activity, R.layout.activity_choose_cust, customers);
        this.activity = activity;
        this.customers = customers;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        CustomerViewHolder holder;

        if (view == null) {
            // Only reached for a fresh row; a recycled row already carries its holder in its tag.
            view = activity.getLayoutInflater().inflate(R.layout.inc_choose_cust_entry, null);

            holder = new CustomerViewHolder();

            holder.nameView = view.findViewById(R.id.tvName);
            holder.mobileView = view.findViewById(R.id.tvMobile);
            holder.selectButton = view.findViewById(R.id.btnSelect);

            view.setTag(holder);
        } else {
            holder = (CustomerViewHolder) view.getTag();
        }

        final Customer customer = customers.get(position);
        holder.nameView.setText(customer.name);
        holder.mobileView.setText(customer.mobile);

        // Replaced on every bind so that a recycled row reports the customer it shows now, not one
        // it showed earlier.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.onSelected(customer);
            }
        });
        return view;
    }

    final class CustomerViewHolder {
        public TextView nameView;
        public TextView mobileView;
        public Button selectButton;
    }
}
