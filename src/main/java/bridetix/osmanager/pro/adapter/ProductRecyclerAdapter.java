/*
 * Binds products to RecyclerView rows that show name, category, code, price, stock and an image
 * loaded through Glide. Holders are created once per view and rebound for each position. A tap and
 * a long press on a row both reach the OrderItemListener with the product at the holder's current
 * adapter position. The list passed in is kept by reference, so changes to it show once the
 * adapter is notified.
 */
package bridetix.osmanager.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.AppRequestManager;
import bridetix.osmanager.pro.listener.OrderItemListener;
import bridetix.osmanager.pro.model.Product;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public final class ProductRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Package-private so the inner holder's click handlers can reach the list and the listener.
     */
    ArrayList<Product> products;
    OrderItemListener listener;
    private Context context;
    private String currencySymbol;

    public ProductRecyclerAdapter(ArrayList<Product> products, Context context, String currencySymbol, OrderItemListener listener) {
        this.products = products;
        this.context = context;
        this.currencySymbol = currencySymbol;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return products.size();
    }

    @Override
    public final ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ProductHolder holder = (ProductHolder) viewHolder;

        Product product = products.get(position);

        holder.nameView.setText(product.name);
        holder.categoryView.setText(product.categoryName);
        holder.codeView.setText(product.code);
        // The symbol is joined directly to the BigDecimal's text, so "Rp" and 15000 give
        // "Rp15000", with no grouping or rounding.
        holder.priceView.setText(currencySymbol + product.price);
        holder.stockView.setText(String.valueOf(product.stock));
        // "-" marks a product without an image; a recycled row drops the picture it showed before
        if (!product.imageUrl.equalsIgnoreCase("-")) {
            ((AppRequestManager) Glide.with(context)).load(product.imageUrl).defaultPlaceholder().into(holder.productImage);
        } else {
            // Clearing cancels any Glide load still aimed at this reused view before the default
            // picture is set, so a late load cannot overwrite it.
            Glide.with(context).clear(holder.productImage);
            holder.productImage.setImageResource(R.drawable.defpro);
        }
    }

    public final class ProductHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView nameView;
        TextView categoryView;
        TextView priceView;
        TextView codeView;
        TextView stockView;

        public ProductHolder(View itemView) {
            super(itemView);


            productImage = itemView.findViewById(R.id.iv_product);
            nameView = itemView.findViewById(R.id.tv_product_name);
            categoryView = itemView.findViewById(R.id.tv_category_name);
            codeView = itemView.findViewById(R.id.tv_product_code);
            priceView = itemView.findViewById(R.id.tv_price);
            stockView = itemView.findViewById(R.id.tv_stock);

            // getAdapterPosition is read at click time, so the product reflects the row's current
            // place in the list and not the place it was bound at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onItemAction(products.get(getAdapterPosition()), getAdapterPosition());

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {

                    listener.onItemClicked(itemView, products.get(getAdapterPosition()), getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary tap fires after it.
                    return true;
                }
            });
        }
    }
}
