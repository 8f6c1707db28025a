/*
 * Lists products with name, code, stock, a price formatted in the adapter's currency and a
 * combined category-and-stock line. Each row's add button hands its product to the listener. Rows
 * reuse their child views through a holder stored in the view tag, which is filled once per
 * inflated row.
 */
package bridetix.osmanager.pro.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.listener.ItemListener;
import bridetix.osmanager.pro.model.Product;
import bridetix.osmanager.pro.util.UiUtils;

import java.util.ArrayList;

public final class ProductAdapter extends ArrayAdapter<Product> {

    /**
     * Must be set before an add button is tapped; currency must be set before rows bind, because
     * every price line is formatted with it.
     */
    public ItemListener listener;
    public String currency;
    private Activity activity;
    private ArrayList<Product> products;

    public ProductAdapter(Activity activity, ArrayList<Product> products) {
        super(activity, R.layout.inc_choose_entry, products);
        this.activity = activity;
        this.products = products;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ProductViewHolder holder;

        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.inc_choose_entry, null);

            holder = new ProductViewHolder();

            holder.nameView = view.findViewById(R.id.tv_product_name);
            holder.categoryView = view.findViewById(R.id.tv_category_name);
            holder.stockView = view.findViewById(R.id.tv_stock);
            holder.priceView = view.findViewById(R.id.tv_price);
            holder.codeView = view.findViewById(R.id.tv_product_code);
            holder.addButton = view.findViewById(R.id.btnAddChoose);

            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }

        final Product product = products.get(position);
        holder.nameView.setText(product.name);
        // Built from string resources, so category Drinks with stock 12 reads "<category label> :
        // Drinks | <stock label> : 12"; the stock also shows on its own in stockView.
        holder.categoryView.setText(activity.getString(R.string.category) + " : " + product.categoryName + " | " + activity.getString(R.string.stock) + " : " + product.stock);
        holder.stockView.setText(String.valueOf(product.stock));
        holder.codeView.setText(product.code);
        holder.priceView.setText(UiUtils.formatCurrency(currency, product.price));

        // Re-bound on every getView so that a recycled row adds the product it now shows.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.onItemPicked(product);
            }
        });

        return view;
    }

    final class ProductViewHolder {
        public TextView nameView;
        public TextView categoryView;
        public TextView stockView;
        public TextView priceView;
        public TextView codeView;
        public Button addButton;
    }
}
