/*
 * Shows orders in three tabs, each an OrderListFragment for status 1, 2 or 3, paged by a ViewPager
 * that stays in step with a TabLayout. refreshCallback reloads only the fragment on the current
 * page; it runs on each page change and after an add, refresh or edit screen returns OK. An edit
 * result first writes the tracking number, note and status 3 straight into the order row. Back
 * cancels loading in all three fragments before finishing, and unless ads are disabled an
 * interstitial is shown on resume once adPending has been set.
 */
package bridetix.osmanager.pro;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.adapter.OrderPagerAdapter;
import bridetix.osmanager.pro.util.AppConfig;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.fragments.OrderListFragment;
import bridetix.osmanager.pro.listener.ActionListener;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

public class OrderActivity extends AppCompatActivity{

    ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    private DbRepository db;
    private InterstitialAd interstitialAd;

    /**
     * Request codes matched in onActivityResult.
     */
    private int requestRefresh = 101;
    private int requestAddOrder = 9909;
    private int requestEdit = 6681;


    /**
     * Package-visible and assigned in onCreate; null until then, so each caller here checks it
     * first.
     */
    ActionListener refreshCallback;
    private ActionListener backCallback;

    /**
     * Counts onPause calls; from the third pause on it turns on adPending.
     */
    private int pauseCount = 0;


    /**
     * Sets adPending before opening the add screen, so the next resume shows a loaded ad; the menu
     * path in onOptionsItemSelected does not set it.
     */
    public void addOrder(View v){
        adPending = true;
        Intent intent = new Intent(this, OrderAddActivity.class);
        startActivityForResult(intent,requestAddOrder);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than OK are ignored for every request code.
        if(resultCode == RESULT_OK){

            if(requestCode == requestAddOrder){
                if(this.refreshCallback != null) this.refreshCallback.onRefresh();
            }

            if(requestCode == requestRefresh){
                if(this.refreshCallback != null) this.refreshCallback.onRefresh();
            }

            if(requestCode == requestEdit){
                // A missing extra gives -1. The update then matches no order row, and the courier
                // is kept, as only the tracking number and status 3 are written.
                int orderId = intent.getIntExtra(AccountKeys.EXTRA_ORDER_ID,-1);
                String trackingNumber = intent.getStringExtra(AccountKeys.EXTRA_RESI);
                String orderNote = intent.getStringExtra(AccountKeys.EXTRA_ORDER_NOTE);
                // A local repository that shadows the field; its handle is closed right after the
                // update.
                DbRepository db = new DbRepository(OrderActivity.this, AccountKeys.DATABASE_NAME);
                db.openDatabase();
                ContentValues cv = new ContentValues();
                cv.put(AccountKeys.keyTrackingNumber, trackingNumber);
                // Status 3 moves the order to the third tab's list; only the tab now showing is
                // reloaded afterwards.
                cv.put(AccountKeys.COLUMN_ORDER_STATUS, 3);
                if(orderNote != null) cv.put(AccountKeys.COLUMN_NOTE,orderNote);
                // Matches the row by id passed as a string argument; e.g. order 12 gives "12".
                db.database.update(AccountKeys.TABLE_ORDERS,cv,AccountKeys.COLUMN_ORDER_ID + "=?", new String[]{String.valueOf(orderId)});
                db.database.close();
                if(this.refreshCallback != null) this.refreshCallback.onRefresh();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Stops pending loads in all three fragments, not just the visible one, before the screen
        // finishes.
        if (this.backCallback != null) this.backCallback.onRefresh();
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        db = new DbRepository(OrderActivity.this, AccountKeys.DATABASE_NAME);
        db.openDatabase();
        db.database.close();


       if(!AppConfig.adsDisabled) {
           interstitialAd = new InterstitialAd(this);
           interstitialAd.setAdUnitId(getString(R.string.admob_inter));
           interstitialAd.loadAd(new AdRequest.Builder().build());
           interstitialAd.setAdListener(new AdListener() {
               @Override
               public void onAdClosed() {
                   // Request the next interstitial ad
                   interstitialAd.loadAd(new AdRequest.Builder().build());
               }
           });
       }

        //SETTUP FRAGEMTN
        final OrderListFragment firstFragment = new OrderListFragment().setStatus(1);
        final OrderListFragment secondFragment  = new OrderListFragment().setStatus(2);
        final OrderListFragment thirdFragment = new OrderListFragment().setStatus(3);

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        pagerAdapter.firstFragment = firstFragment;
        pagerAdapter.secondFragment = secondFragment;
        pagerAdapter.thirdFragment = thirdFragment;

        // Set up the ViewPager with the sections adapter.
        viewPager =  findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // These two listeners keep tabs and pages in step both ways: swiping selects the tab and
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The field is read when a page is selected, not when this listener is built, so
                // the callback assigned below is the one used.
                refreshCallback.onRefresh();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshCallback = new ActionListener() {
            @Override
            public void onRefresh() {
                // Page index 0, 1 or 2 reloads the fragment for status 1, 2 or 3; any other index
                // reloads nothing.
                int currentPage = viewPager.getCurrentItem();
                switch (currentPage){
                    case 0: {
                        firstFragment.reload();
                    }break;

                    case 1: {
                        secondFragment.reload();
                    }break;

                    case 2: {
                        thirdFragment.reload();
                    }break;
                }
            }
        };

        // Used only by onBackPressed.
        backCallback = new ActionListener() {
            @Override
            public void onRefresh() {
                firstFragment.cancelLoad();
                secondFragment.cancelLoad();
                thirdFragment.cancelLoad();
            }
        };

        //CEK AUTO GOTO
        int autogoto = getIntent().getIntExtra("autogoto",-1);
        // The default -1 means no jump; for example, the dashboard sends 1, so after 1000 ms page
        // 1 is selected and onPageSelected reloads the status 2 list.
        if(autogoto >= 0)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(getIntent().getIntExtra("autogoto",-1));
                }
            },1000
          );
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.itemAdd) {
            Intent intent = new Intent(this, OrderAddActivity.class);
            // Opens the same add screen as addOrder but leaves adPending unchanged.
            startActivityForResult(intent,requestAddOrder);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean adPending = false;
    @Override
    public void onPause() {
        pauseCount++;
        // The first two pauses do nothing. From the third on, adPending stays true, so every later
        // resume shows an ad if one is loaded.
        if(pauseCount > 2) adPending = true;
        super.onPause();
    }

    @Override
    public void onResume() {
       // The adsDisabled check comes first; interstitialAd is created only when ads are enabled,
       // so it is non-null whenever isLoaded is called.
       if(!AppConfig.adsDisabled && adPending) if(interstitialAd.isLoaded()) interstitialAd.show();
        super.onResume();
    }
}
