/*
 * Drives DashboardActivity and the periodic SyncTask job under Robolectric. The tests cache a
 * signed-in User in shared preferences and write orders and products straight into the database.
 * They then check the counters, the screen each tile opens, ads, back presses, result handling,
 * and that the dashboard closes without an account. One test routes every DbRepository read
 * through a cursor factory to prove each cursor is closed. The job tests take the scheduled
 * JobInfo, start its service with hand-built JobParameters, and check whether a compressed backup
 * reached storage, given the backup window and the last backup time.
 */
package bridetix.osmanager;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import bridetix.osmanager.pro.BackupActivity;
import bridetix.osmanager.pro.CategoryActivity;
import bridetix.osmanager.pro.CourrierActivity;
import bridetix.osmanager.pro.DashboardActivity;
import bridetix.osmanager.pro.OrderActivity;
import bridetix.osmanager.pro.OrderAddActivity;
import bridetix.osmanager.pro.ProductActivity;
import bridetix.osmanager.pro.ProductAddActivity;
import bridetix.osmanager.pro.ReportActivity;
import bridetix.osmanager.pro.SettingActivity;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.service.SyncTask;
import bridetix.osmanager.pro.util.AppConfig;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The application context shared by the helpers. Shared state is reset before each test and
     * released after it through TestSupport.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.done();
    }

    /** Signs in and caches the user the way MainActivity does after the account poll. */
    private void signIn(String accountId, long backupWindow) {
        FirebaseAuth.getInstance().signInAnonymously();
        User user = new User();
        user.set_accountid(accountId);
        user.setName("Ana");
        user.setShopname("Ana Shop");
        user.setCurrency("USD");
        // account_setup 1 and the backup window are the values the dashboard and SyncTask read.
        // The tests below use window 0 for daily backups, 1 for weekly and 2 for monthly.
        user.setAccount_setup(1);
        user.setBackup_window(backupWindow);
        user.setEmail("");
        // commit rather than apply, so the user is written before the activity built next reads
        // it.
        app.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AccountKeys.KEY_USER, user.toJSON()).commit();
    }

    private static SQLiteDatabase database(Context context) {
        // Opens the app's database file directly, outside the app's own helpers, so rows can be
        // added without going through the dashboard.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(AccountKeys.DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Inserts an order with only its status set; every other column is left to the table's
     * defaults.
     */
    private static void order(SQLiteDatabase db, int status) {
        ContentValues cv = new ContentValues();
        cv.put(AccountKeys.COLUMN_ORDER_STATUS, status);
        db.insert(AccountKeys.TABLE_ORDERS, null, cv);
    }

    private static void product(SQLiteDatabase db, int stock, int deleted) {
        ContentValues cv = new ContentValues();
        cv.put(AccountKeys.PRODUCT_NAME, "p");
        cv.put(AccountKeys.PRODUCT_STOCK, stock);
        cv.put(AccountKeys.IS_DELETED, deleted);
        db.insert(AccountKeys.TABLE_PRODUCTS, null, cv);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and checks that the next started intent targets screen and, when extra is
     * given, carries that extra with the given value. getNextStartedActivity also removes the
     * intent it returns, so each call sees only its own click.
     */
    private static void opens(DashboardActivity a, int id, Class<?> screen, String extra, Object value) {
        a.findViewById(id).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        if (extra != null) assertEquals(value, started.getExtras().get(extra));
    }

    @Test
    public void dashboardCountsRefreshOnReturnAndEachTileAndButtonOpensItsScreen() {
        signIn("acc-1", 1);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity a = controller.get();
        // Settling lets the dashboard's startup work finish before the title and counters are
        // read.
        TestSupport.settle();
        assertFalse(a.isFinishing());
        assertEquals("Ana Shop", text(a, R.id.toolBarTitle));
        assertEquals("0", text(a, R.id.tvNewOrder));

        // Orders and products added on other screens show once the dashboard is back in front.
        SQLiteDatabase db = database(a);
        // Two orders with status 1, one with status 2 and two with status 3. New orders read 2 and
        // need-to-ship reads 1, so status 3 counts in neither.
        order(db, 1); order(db, 1); order(db, 2); order(db, 3); order(db, 3);
        // Stocks 5, 0 and −1 plus one deleted product. The product count is 3, so the deleted row
        // is left out. Zero stock is 2, counting 0 and −1 but not the deleted 0, so any stock at
        // or below 0 counts.
        product(db, 5, 0); product(db, 0, 0); product(db, -1, 0); product(db, 0, 1);
        db.close();
        // Stepping the same controller through pause, stop, restart, start and resume makes the
        // dashboard reload on return, without building a new activity.
        controller.pause().stop().restart().start().resume();
        assertEquals("2", text(a, R.id.tvNewOrder));
        assertEquals("1", text(a, R.id.tvNeesShip));
        assertEquals("3", text(a, R.id.tvNumProduct));
        assertEquals("2", text(a, R.id.tvZeroStock));

        opens(a, R.id.layoutNewOrder, OrderActivity.class, null, null);
        // Only the need-ship tile, with autogoto 1, and the zero-stock tile, with auto "empty",
        // are checked for an extra; the other tiles and buttons are checked only for their target
        // screen.
        opens(a, R.id.layoutNeedShip, OrderActivity.class, "autogoto", 1);
        opens(a, R.id.layoutNumProduct, ProductActivity.class, null, null);
        opens(a, R.id.layoutZeroStock, ProductActivity.class, "auto", "empty");
        opens(a, R.id.ibtnCategory, CategoryActivity.class, null, null);
        opens(a, R.id.ibtnProduct, ProductActivity.class, null, null);
        opens(a, R.id.ibtnCourier, CourrierActivity.class, null, null);
        opens(a, R.id.ibtnOrder, OrderActivity.class, null, null);
        opens(a, R.id.ibtnReport, ReportActivity.class, null, null);
        opens(a, R.id.ibtnAddProduct, ProductAddActivity.class, null, null);
        opens(a, R.id.ibtnAddOrder, OrderAddActivity.class, null, null);
        opens(a, R.id.ibtnBackup, BackupActivity.class, null, null);
        // Settings is opened separately so its intent can be kept for the result sent back later.
        a.findViewById(R.id.ibtnSetting).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // The ads button shows the loaded interstitial, which is reloaded once closed.
        InterstitialAd ad = ReflectionHelpers.getField(a, "interstitialAd");
        assertTrue(ad.isLoaded());
        // Showing the ad uses it up and starts no activity. Idling the main looper then lets the
        // next load finish, so the ad is ready again.
        a.findViewById(R.id.ibtnAds).performClick();
        assertFalse(ad.isLoaded());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isLoaded());

        // Settings signed out (RESULT_OK): back to the login screen, the dashboard closes.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void dashboardStaysOnOtherResultsLeavesOnlyOnBackTwiceAndClosesWithoutUserOrAccount() {
        signIn("acc-1", 1);
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        a.findViewById(R.id.ibtnSetting).performClick();
        // A cancelled result from settings starts nothing and keeps the dashboard open.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // The first back press only shows the press_again toast.
        a.onBackPressed();
        assertEquals(app.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // After 2.6 s the first press has expired, so this press starts a new window instead of
        // closing. 2 s later the next press still falls inside that window and finishes the
        // screen. The window is therefore longer than 2 s and no longer than 2.6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // With ads off there is no interstitial: the ads button does nothing.
        AppConfig.adsDisabled = true;
        // The flag is static and shared with later tests, so it is restored in finally even when
        // an assertion fails.
        try {
            DashboardActivity noAds = Robolectric.buildActivity(DashboardActivity.class).setup().get();
            noAds.findViewById(R.id.ibtnAds).performClick();
            assertFalse(noAds.isFinishing());
        } finally {
            AppConfig.adsDisabled = false;
        }

        // A cached user without an account id, then no signed-in user: the dashboard closes.
        signIn(null, 1);
        assertTrue(Robolectric.buildActivity(DashboardActivity.class).setup().get().isFinishing());
        signIn("acc-1", 1);
        // Signing out after caching a valid user shows that the signed-in user is checked as well
        // as the cached one.
        FirebaseAuth.getInstance().signOut();
        assertTrue(Robolectric.buildActivity(DashboardActivity.class).setup().get().isFinishing());
    }

    @Test
    public void everyRepositoryReadClosesItsCursor() {
        // Collects every cursor the database creates, through the cursor factory passed to
        // openDatabase below.
        final List<Cursor> opened = new ArrayList<>();
        DbRepository repository = new DbRepository(app, AccountKeys.DATABASE_NAME);
        // Replacing the repository's database field makes every query it runs go through the
        // factory.
        repository.database = SQLiteDatabase.openDatabase(app.getDatabasePath(AccountKeys.DATABASE_NAME).getPath(),
                (db, driver, table, query) -> {
                    Cursor cursor = new SQLiteCursor(driver, table, query);
                    opened.add(cursor);
                    return cursor;
                }, SQLiteDatabase.OPEN_READWRITE);
        // Eleven reads. The assertion below expects exactly 11 cursors in all from them, and each
        // one closed by the time its read returns.
        repository.getCategories("", "", false);
        repository.getOrderItems(1);
        repository.getCustomers("");
        repository.getProducts("", "");
        repository.getCouriers("", "", false);
        repository.countProducts();
        repository.getOrdersByProduct(1);
        repository.getOrdersWithCustomers("");
        repository.countOrdersByStatus(1);
        repository.getOrders("");
        repository.countOutOfStockProducts();
        repository.database.close();
        assertEquals(11, opened.size());
        for (Cursor cursor : opened) assertTrue(cursor.isClosed());
    }

    /**
     * Plays the system: starts the scheduled job's service with the parameters Android would hand it;
     * the job answers whether it is still working.
     */
    private static ShadowJobService runJob(JobInfo info, boolean stillWorking) throws Exception {
        @SuppressWarnings("unchecked")
        Class<SyncTask> service = (Class<SyncTask>) Class.forName(info.getService().getClassName());
        SyncTask task = Robolectric.buildService(service).create().get();
        Constructor<?> c = null;
        // JobParameters has no public constructor, so the declared constructor with the most
        // parameters is chosen and filled by type.
        for (Constructor<?> k : JobParameters.class.getDeclaredConstructors())
            if (c == null || k.getParameterCount() > c.getParameterCount()) c = k;
        c.setAccessible(true);
        Class<?>[] types = c.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < args.length; i++)
            args[i] = types[i] == int.class ? (Object) info.getId() : types[i] == boolean.class ? false : types[i] == long.class ? 0L : null;
        // onStartJob reports whether work goes on after it returns. Settling then lets that work
        // finish the job, which the returned shadow records together with any reschedule request.
        assertEquals(stillWorking, task.onStartJob((JobParameters) c.newInstance(args)));
        TestSupport.settle();
        return shadowOf(task);
    }

    /**
     * Reads the stream to its end in 8 KiB chunks, then closes it.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void syncJobIsScheduledAndBacksUpTheDatabaseWhenDue() throws Exception {
        signIn("acc-1", 0);
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Building the dashboard leaves exactly one pending job.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo info = jobs.get(0);
        // The id is the hash of "sync-job". The job is periodic every 6 hours (6 × 3600 × 1000 =
        // 21,600,000 ms) and may run on any network.
        assertEquals("sync-job".hashCode(), info.getId());
        assertEquals(SyncTask.class.getName(), info.getService().getClassName());
        assertTrue(info.isPeriodic());
        assertEquals(6 * 3600 * 1000L, info.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, info.getNetworkType());

        // Daily backups, the last one two days ago: the job backs up.
        SharedPreferences prefs = app.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);
        long before = System.currentTimeMillis() / 1000;
        // Two days before now, in seconds: before − 172,800.
        prefs.edit().putLong(AccountKeys.LAST_BACKUP_TIME, before - 2 * 24 * 3600).commit();
        // true means the backup is still running when onStartJob returns.
        ShadowJobService job = runJob(info, true);
        assertTrue(job.getIsJobFinished());
        // A successful backup finishes without asking to be rescheduled.
        assertFalse(job.getIsRescheduleNeeded());
        File got = File.createTempFile("backup", ".db");
        String uid = FirebaseAuth.getInstance().getUid();
        // The object at the account's database/backup.db path, once inflated, must equal the local
        // database byte for byte.
        assertTrue(FirebaseStorage.getInstance().getReference(AccountKeys.accountKey(uid) + "/database/backup.db")
                .getFile(got).isSuccessful());
        assertArrayEquals(Files.readAllBytes(a.getDatabasePath(AccountKeys.DATABASE_NAME).toPath()),
                read(new InflaterInputStream(new FileInputStream(got))));
        long last = prefs.getLong(AccountKeys.LAST_BACKUP_TIME, 0);
        // The new time is stored in seconds and lies between the start of this step and now.
        assertTrue(last >= before && last <= System.currentTimeMillis() / 1000);

        // The database cannot be read: no backup is uploaded and the job asks to run again.
        prefs.edit().putLong(AccountKeys.LAST_BACKUP_TIME, before - 2 * 24 * 3600).commit();
        assertTrue(a.getDatabasePath(AccountKeys.DATABASE_NAME).delete());
        job = runJob(info, true);
        assertTrue(job.getIsJobFinished());
        // The stored time stays at two days ago, since nothing was uploaded.
        assertTrue(job.getIsRescheduleNeeded());
        assertEquals(before - 2 * 24 * 3600, prefs.getLong(AccountKeys.LAST_BACKUP_TIME, 0));
    }

    @Test
    public void syncJobFinishesWithoutBackupBeforeTheWeeklyOrMonthlyWindowHasPassed() throws Exception {
        signIn("acc-1", 1);
        // Built only so the job gets scheduled; the activity itself is not used.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        JobInfo info = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        SharedPreferences prefs = app.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String path = AccountKeys.accountKey(FirebaseAuth.getInstance().getUid()) + "/database/backup.db";
        long now = System.currentTimeMillis() / 1000;
        long[][] cases = {{1, 2}, {2, 10}}; // backup window, days since the last backup
        for (long[] c : cases) {
            // Each case caches the user again with its own window. Two days into a weekly window
            // and ten days into a monthly one are both not yet due.
            signIn("acc-1", c[0]);
            long lastBackup = now - c[1] * 24 * 3600;
            prefs.edit().putLong(AccountKeys.LAST_BACKUP_TIME, lastBackup).commit();
            // false means nothing is left running once onStartJob returns.
            ShadowJobService job = runJob(info, false);
            assertTrue(job.getIsJobFinished());
            assertTrue(job.getIsRescheduleNeeded());
            // Nothing was uploaded to the path, so no download URL can be obtained and the stored
            // time stays as set.
            assertFalse(FirebaseStorage.getInstance().getReference(path).getDownloadUrl().isSuccessful());
            assertEquals(lastBackup, prefs.getLong(AccountKeys.LAST_BACKUP_TIME, 0));
        }
    }
}
