/*
 * Runs the shop's home screen. On creation it sets up banner and interstitial ads unless they are
 * disabled, and rebuilds the products table once if a stored migration flag asks for it. It then
 * closes the screen if there is no session or no stored account id; otherwise it titles the
 * toolbar with the shop name and shows four counters that refreshCounts reads from the database,
 * again on every resume. Counters and buttons open other screens, a recurring background sync job
 * is scheduled, and back must be pressed twice within 2.5 seconds to leave.
 */
package bridetix.osmanager.pro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.osmanager.MainActivity;
import bridetix.osmanager.R;
import bridetix.osmanager.pro.util.AppConfig;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.service.SyncTask;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.keys.SessionUtil;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class DashboardActivity extends AppCompatActivity
{
    /**
     * Banner ad view; assigned only when ads are enabled.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Repository shared by onCreate and refreshCounts; each use opens the database and closes its
     * handle before returning.
     */
    private DbRepository db;
    /**
     * Parsed from the stored user JSON in onCreate; its shop name becomes the toolbar title.
     */
    private User currentUser;
    private LinearLayout toolBar;
    private TextView toolBarTitle;

    /**
     * Shows the number of orders with status 1.
     */
    private TextView newOrderView;

    /**
     * Shows the number of orders with status 2.
     */
    private TextView needShipView;

    /**
     * Shows the total product count.
     */
    private TextView numProductView;

    /**
     * Shows how many products are out of stock.
     */
    private TextView zeroStockView;

    /**
     * This tile and the three below it are tappable summaries wired to list screens in onCreate.
     */
    private LinearLayout newOrderLayout;

    private LinearLayout needShipLayout;

    private LinearLayout numProductLayout;

    private LinearLayout zeroStockLayout;

    /**
     * Starts the given screen with no extras and no result expected; used by most buttons and
     * tiles.
     */
    private void openActivity(Class cls){
        Intent intent = new Intent(this,cls);
        startActivity(intent);
    }

    /**
     * Opens the database, reads all four counts, closes the handle, and only then writes each
     * count as text, so 7 becomes "7". It needs the four TextViews found in onCreate.
     */
    private void refreshCounts() {
        db.openDatabase();
        int zeroStock = db.countOutOfStockProducts();
        int numProduct = db.countProducts();
        int onDelivery = db.countOrdersByStatus(2);
        int pendingOrder = db.countOrdersByStatus(1);
        db.database.close();
        newOrderView.setText(pendingOrder+"");
        needShipView.setText(onDelivery+"");
        numProductView.setText(numProduct+"");
        zeroStockView.setText(zeroStock+"");
    }

    /**
     * Dispatches a dashboard button click by the clicked view's id; ids not listed are ignored.
     */
    public void btnOnClick(View v)
    {

        switch (v.getId()){
            case R.id.ibtnSetting:
            {
                Intent intent = new Intent(DashboardActivity.this,SettingActivity.class);
                // Request code 6967 is matched in onActivityResult to restart the app from
                // MainActivity.
                startActivityForResult(intent, 6967);
            }
            break;

            case R.id.ibtnCategory:
                openActivity(CategoryActivity.class);
                break;

            case R.id.ibtnProduct:
                openActivity(ProductActivity.class);
                break;

            case R.id.ibtnCourier:
                openActivity(CourrierActivity.class);
                break;

            case R.id.ibtnOrder:

                // With no break, control falls into the customer case, whose break ends the
                // switch; the customer button itself does nothing.
                openActivity(OrderActivity.class);

            case R.id.ibtnCustomer:
                break;

            case R.id.ibtnReport:
                openActivity(ReportActivity.class);
                break;

            case R.id.ibtnAds:
                // Shows an interstitial only when ads are on, so the field is set, and one has
                // finished loading; otherwise the tap has no effect.
                if(interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
                break;

            case R.id.ibtnAddProduct:
                openActivity(ProductAddActivity.class);
                break;

            case R.id.ibtnAddOrder:
                openActivity(OrderAddActivity.class);
                break;

            case R.id.ibtnBackup:
                openActivity(BackupActivity.class);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from settings starts MainActivity and finishes this screen; other
        // results and request codes leave the dashboard as it is.
        if(requestCode == 6967 && resultCode == RESULT_OK){
            openActivity(MainActivity.class);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // exitPending is true only within 2.5 seconds of an earlier back press, so the second
        // press finishes the screen.
        if(exitPending) finish();
        else{
            exitPending = true;
            Toast.makeText(this, getString(R.string.press_again), Toast.LENGTH_SHORT).show();

            // Clears the flag after 2500 ms, so a later single press only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2500);

        }
    }

    /**
     * Set by the first back press and cleared by the delayed task in onBackPressed.
     */
    private boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        db = new DbRepository(this, AccountKeys.DATABASE_NAME);
        db.openDatabase();
        db.database.close();

        // When ads are off, adView and interstitialAd stay null; onDestroy and the ads button check
        // them for null for this reason.
        if (!AppConfig.adsDisabled) {
            adView = findViewById(R.id.adKotak);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_inter_trigger));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // The listener is attached after the first load starts; on every close it requests a
            // fresh ad, so the ads button can find a loaded one again.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Request the next interstitial ad
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });

        }

        // Rebuild the products table with the image columns when the migration flag is set
        SharedPreferences migrationPrefs = getSharedPreferences(AccountKeys.PREF_MIGRATION, MODE_PRIVATE);
        // A missing flag reads as false, so the migration is skipped unless it was explicitly
        // stored as true.
        boolean needMigrate = migrationPrefs.getBoolean(AccountKeys.KEY_NEED_MIGRATE, false);

        // The migration runs once. The flag is cleared only after every statement below has run,
        // and the statements run in one transaction, so an interrupted rebuild leaves products as
        // it was and runs again on the next launch.
        if (needMigrate) {
            db.openDatabase();
            // Foreign key checks are off while products is dropped and rebuilt, so that rows
            // pointing at products are not checked during the swap. SQLite ignores this pragma
            // inside a transaction, so it is set before the transaction begins.
            db.database.execSQL("PRAGMA foreign_keys = 0;");
            db.database.beginTransaction();
            try {
                // Copies every current row and column aside before the drop, so product data
                // survives the rebuild.
                db.database.execSQL("CREATE TABLE sqlitestudio_temp_table AS SELECT * FROM products;");
                db.database.execSQL("DROP TABLE products;");
                // The rebuilt table adds image_url and storage_image_id, both defaulting to "-".
                db.database.execSQL("CREATE TABLE products (\n" +
                        "    product_id          INTEGER      PRIMARY KEY AUTOINCREMENT,\n" +
                        "    product_code        VARCHAR (30),\n" +
                        "    product_name        VARCHAR (80),\n" +
                        "    product_category_id INTEGER (5),\n" +
                        "    buy_price           DECIMAL,\n" +
                        "    sell_price          DECIMAL,\n" +
                        "    stock               INTEGER,\n" +
                        "    is_deleted          INTEGER (1)  DEFAULT (0),\n" +
                        "    image_url           VARCHAR DEFAULT \"-\",\n" +
                        "    storage_image_id           VARCHAR DEFAULT \"-\"\n" +
                        ");");

                // Only the eight old columns are copied, so every migrated row gets "-" in both
                // image columns; product_id is copied too, so existing ids stay the same.
                db.database.execSQL("INSERT INTO products (\n" +
                        "                         product_id,\n" +
                        "                         product_code,\n" +
                        "                         product_name,\n" +
                        "                         product_category_id,\n" +
                        "                         buy_price,\n" +
                        "                         sell_price,\n" +
                        "                         stock,\n" +
                        "                         is_deleted\n" +
                        "                     )\n" +
                        "                     SELECT product_id,\n" +
                        "                            product_code,\n" +
                        "                            product_name,\n" +
                        "                            product_category_id,\n" +
                        "                            buy_price,\n" +
                        "                            sell_price,\n" +
                        "                            stock,\n" +
                        "                            is_deleted\n" +
                        "                       FROM sqlitestudio_temp_table;");
                db.database.execSQL("DROP TABLE sqlitestudio_temp_table;");
                // Reached only if every statement above succeeded; if one throws, endTransaction
                // in the finally block rolls everything back.
                db.database.setTransactionSuccessful();
            } finally {
                db.database.endTransaction();
            }
            // Turns foreign key checks back on once the transaction has ended.
            db.database.execSQL("PRAGMA foreign_keys = 1;");
            db.database.close();
            getSharedPreferences(AccountKeys.PREF_MIGRATION, MODE_PRIVATE).edit().putBoolean(AccountKeys.KEY_NEED_MIGRATE, false).apply();
        }

        // Without a session the screen closes before any view is set up, and return stops the rest
        // of onCreate.
        if (!SessionUtil.isLoggedIn(this)) {
            DashboardActivity.this.finish();
            return;
        }

        SharedPreferences pref = getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE);
        // When no user is stored, "-" is parsed instead; the null account-id check below then
        // decides whether to close the screen.
        currentUser = (new User()).fromJSON(pref.getString(AccountKeys.KEY_USER,"-"));
        if (currentUser.get_accountid() == null) {
            DashboardActivity.this.finish();
            return;
        }

        toolBar = findViewById(R.id.toolBar);
        toolBarTitle = findViewById(R.id.toolBarTitle);
        toolBarTitle.setText(currentUser.getShopname());

        newOrderView = findViewById(R.id.tvNewOrder);
        needShipView = findViewById(R.id.tvNeesShip);
        numProductView = findViewById(R.id.tvNumProduct);
        zeroStockView = findViewById(R.id.tvZeroStock);
        newOrderLayout = findViewById(R.id.layoutNewOrder);
        needShipLayout = findViewById(R.id.layoutNeedShip);
        numProductLayout = findViewById(R.id.layoutNumProduct);
        zeroStockLayout = findViewById(R.id.layoutZeroStock);

        //Summary Dashbord
        newOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(OrderActivity.class);
            }
        });

        needShipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(DashboardActivity.this, OrderActivity.class);
               // autogoto 1 makes OrderActivity switch to page index 1, its status 2 list, which
               // matches the orders this tile counts.
               intent.putExtra("autogoto",1);
               startActivity(intent);
            }
        });

        numProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(ProductActivity.class);
            }
        });

        zeroStockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivity.this, ProductActivity.class);
                // Passes "auto" = "empty" to ProductActivity; this tile counts out-of-stock
                // products.
                intent.putExtra("auto","empty");
                startActivity(intent);
            }
        });

        // Fills the counters once here; onResume fills them again each time the screen returns.
        refreshCounts();

        // Schedule the background sync job in a 3 to 6 hour window
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

        // With the fixed tag "sync-job" and setReplaceCurrent(true), each creation of this screen
        // replaces the job scheduled before instead of adding another. The window is 10800 s = 3 h
        // to 21600 s = 6 h. The job recurs, keeps its schedule for Lifetime.FOREVER, waits for any
        // network connection and retries with exponential backoff.
        Job job = dispatcher.newJobBuilder()
                .setService(SyncTask.class)
                .setTag("sync-job")
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.executionWindow(10800, 21600))
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();

        dispatcher.schedule(job);


    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
       // Any exception from the database or the views is swallowed, leaving the counters showing
       // their previous values.
       try {
           refreshCounts();
       }catch (Exception ex){}
        super.onResume();
    }
}
