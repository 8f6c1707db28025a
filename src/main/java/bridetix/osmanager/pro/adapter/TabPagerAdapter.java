/*
 * Pages between two report tabs, an order report first and a finance report second, using
 * fragments the owner must assign to the fields before the pager requests them.
 */
package bridetix.osmanager.pro.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import bridetix.osmanager.pro.fragments.FinanceReportFragment;
import bridetix.osmanager.pro.fragments.ReportOrderFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    public ReportOrderFragment firstFragment;
    public FinanceReportFragment secondFragment;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
        }
        // Positions other than 0 and 1 fall back to the order report page.
        return firstFragment;
    }

    @Override
    public final int getCount() {
        return 2;
    }
}
