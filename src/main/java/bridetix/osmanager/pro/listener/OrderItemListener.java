/*
 * Callback pair that takes a Product and its position; the click method also receives the View.
 */
package bridetix.osmanager.pro.listener;

import android.view.View;

import bridetix.osmanager.pro.model.Product;

public interface OrderItemListener {
    void onItemClicked(View view, Product product, int position);

    void onItemAction(Product product, int position);
}
