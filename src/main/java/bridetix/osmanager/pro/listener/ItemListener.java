/*
 * One-method callback that receives the single Product that was picked.
 */
package bridetix.osmanager.pro.listener;

import bridetix.osmanager.pro.model.Product;

public interface ItemListener {
    void onItemPicked(Product product);
}
