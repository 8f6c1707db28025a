/*
 * One-method callback that receives the Customer passed to onSelected.
 */
package bridetix.osmanager.pro.listener;

import bridetix.osmanager.pro.model.Customer;

public interface ItemSelectListener {
    void onSelected(Customer customer);
}
