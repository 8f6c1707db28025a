package bridetix.osmanager.pro.adapter;

import androidx.fragment.app.j;
import androidx.fragment.app.n;

import bridetix.osmanager.pro.fragments.OrderListFragment;

public final class ReportPagerAdapter extends n {

    public OrderListFragment firstFragment, secondFragment, thirdFragment;

    public ReportPagerAdapter(j fragmentManager) {
        super(fragmentManager);

    }

    @Override
    public final androidx.fragment.app.d a(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
            case 2:
                return thirdFragment;
        }
        return firstFragment;
    }

    @Override
    public final int b() {
        return 3;
    }
}
