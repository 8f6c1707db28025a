/*
 * Declares a one-method callback, onRefresh, with no arguments or result.
 */
package bridetix.osmanager.pro.listener;

public interface ActionListener {
    void onRefresh();
}
