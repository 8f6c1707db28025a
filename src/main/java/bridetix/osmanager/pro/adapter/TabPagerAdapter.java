package bridetix.osmanager.pro.adapter;

import androidx.fragment.app.j;
import androidx.fragment.app.n;

import bridetix.osmanager.pro.fragments.FinanceReportFragment;
import bridetix.osmanager.pro.fragments.ReportOrderFragment;

public final class TabPagerAdapter extends n {

    public ReportOrderFragment firstFragment;
    public FinanceReportFragment secondFragment;

    public TabPagerAdapter(j fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final androidx.fragment.app.d a(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
        }
        return firstFragment;
    }

    @Override
    public final int b() {
        return 2;
    }
}
