/*
 * Serves three order-list pages from fragments the owner assigns to the public fields, which must
 * be set before the pager first asks for a page.
 */
package bridetix.osmanager.pro.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import bridetix.osmanager.pro.fragments.OrderListFragment;

public final class OrderPagerAdapter extends FragmentPagerAdapter {

    public OrderListFragment firstFragment, secondFragment, thirdFragment;

    public OrderPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
            case 2:
                return thirdFragment;
        }
        // Any position other than 0 to 2 falls back to the first page.
        return firstFragment;
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
