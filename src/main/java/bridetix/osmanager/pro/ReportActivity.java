/*
 * Sets up the reports screen as two swipeable tabs, an order report and a finance report, held in
 * a TabPagerAdapter. The order report receives the currency of the user cached in shared
 * preferences. The ViewPager and the TabLayout are linked in both directions with listeners, so
 * swiping and tapping a tab stay in step.
 */
package bridetix.osmanager.pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.adapter.TabPagerAdapter;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.fragments.FinanceReportFragment;
import bridetix.osmanager.pro.fragments.ReportOrderFragment;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.google.android.material.tabs.TabLayout;

public class ReportActivity extends AppCompatActivity {
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        SharedPreferences prefs = getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE);
        user = new User().fromJSON(prefs.getString(AccountKeys.KEY_USER, "-"));

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.reports));
        setSupportActionBar(toolbar);

        // The toolbar shows its own title view, so the action bar's built-in title is turned off
        // to avoid a second title.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The currency is set on the order fragment as a field before it is given to the adapter.
        ReportOrderFragment orderReport = new ReportOrderFragment();
        orderReport.currency = user.getCurrency();
        FinanceReportFragment financeReport = new FinanceReportFragment();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.firstFragment = orderReport;
        pagerAdapter.secondFragment = financeReport;

        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        // Page changes update the selected tab and tab selections move the pager; both listeners
        // are needed for two-way sync.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // This extra listener has empty callbacks and changes nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
