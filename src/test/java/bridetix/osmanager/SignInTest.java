/*
 * Runs the login activity through each of its main paths under Robolectric: an offline start,
 * anonymous, Google and Facebook sign-in, the setup form, and restoring a backup on a fresh
 * install. Tests drive MainActivity by clicking its views and replaying the sign-in apps' answers
 * with receiveResult, then call TestSupport.settle before checking results. The checks cover the
 * Firestore account document, the cached user in the shared preferences, which of the login and
 * setup panels is visible, and the next activity started. setUp and tearDown wrap every test in
 * TestSupport.reset and done. tearDown also restores the default locale, which two tests change to
 * control the currency the setup form suggests.
 */
package bridetix.osmanager;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bridetix.osmanager.pro.BackupActivity;
import bridetix.osmanager.pro.DashboardActivity;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: start, the three ways in, account setup and restore, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Taken when JUnit builds the test instance, before any test runs. So locale holds the default
     * from before a test changed it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.done();
        Locale.setDefault(locale);
    }

    /**
     * Builds MainActivity through its whole start-up and settles, so the first panel is already
     * decided when the test looks.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    /** Google's ID token: a JWT naming the account, expiring at exp (seconds). */
    private static String idToken(String sub, String email, long exp) {
        String claims = "{\"sub\":\"" + sub + "\",\"email\":\"" + email + "\",\"exp\":" + exp + "}";
        return "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".s";
    }

    /** What Google's sign-in app hands back: the signed-in account with its ID token. */
    private static Intent googleAnswer(String token) throws Exception {
        // Builds the account with its token through GoogleSignInAccount.zaa from JSON. Its own
        // expirationTime, Long.MAX_VALUE / 2, is set apart from the exp inside the token, so only
        // the token decides whether it is refused. The result goes under the googleSignInAccount
        // extra.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g1\",\"tokenId\":\"" + token
                + "\",\"expirationTime\":\"" + Long.MAX_VALUE / 2 + "\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"g1\"}");
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /**
     * Reads the account document for the current uid as a User, so it reflects whoever signed in
     * last.
     */
    private static User account() {
        return FirebaseFirestore.getInstance().document(AccountKeys.accountKey(FirebaseAuth.getInstance().getUid()))
                .get().getResult().toObject(User.class);
    }

    /** The next activity the app opened itself (the sign-in apps' intents name no component). */
    private Intent nextStarted() {
        // Drains the application's queue of started activities, skipping entries with no
        // component, until it finds one that names a component or the queue is empty, which gives
        // null. For example, a queue holding the Google request and then the dashboard returns the
        // dashboard. The recursion goes as deep as the number of skipped intents.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null || intent.getComponent() != null ? intent : nextStarted();
    }

    private static void clickGoogle(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.btnGoogleSign)).getChildAt(0).performClick();
    }

    /**
     * Expects exactly the given panel of the two to be visible and the other gone. Any other id
     * makes both expected as GONE.
     */
    private static void assertPanel(Activity activity, int shown) {
        for (int id : new int[]{R.id.layoutLogin, R.id.layoutSetup}) {
            assertEquals(id == shown ? VISIBLE : GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void offlineStartRecreatesFourTimesThenSaysConnectionIssueAndCloses() {
        // A one-element array, because the anonymous callback cannot assign to a local variable
        // but can change an array element.
        final int[] created = {0};
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { created[0]++; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        // Five creations are the first start plus four recreations before the activity gives up.
        assertEquals(5, created[0]);
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.connection_issue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noLoginSignsInAnonymouslyAndTheSetupPanelShowsWithTheFallbackCurrency() {
        // With the French locale the currency field shows "$", not a symbol taken from the locale.
        Locale.setDefault(Locale.FRANCE);
        MainActivity activity = start();
        activity.findViewById(R.id.tvNologin).performClick();
        TestSupport.settle();
        // An empty provider list marks an anonymous user.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().getProviders().isEmpty());
        // Setup level 1 means signed in but not set up. Saving the form raises it to 2.
        assertEquals(1, account().getAccount_setup());
        assertPanel(activity, R.id.layoutSetup);
        assertEquals("$", ((EditText) activity.findViewById(R.id.edCurrency)).getText().toString());
    }

    @Test
    public void googleAnswerSignsInWithItsIdTokenAndTheSetupPanelShows() throws Exception {
        MainActivity activity = start();
        clickGoogle(activity);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                googleAnswer(idToken("g1", "ann@example.com", Long.MAX_VALUE / 2000)));
        TestSupport.settle();
        assertEquals(GoogleAuthProvider.PROVIDER_ID, FirebaseAuth.getInstance().getCurrentUser().getProviders().get(0));
        assertEquals("ann@example.com", account().getEmail());
        assertPanel(activity, R.id.layoutSetup);
    }

    @Test
    public void refusedGoogleTokenRetriesOnceWithTheFallbackClient() throws Exception {
        MainActivity activity = start();
        clickGoogle(activity);
        // exp 1 makes this token expired, so it is refused.
        Intent expired = googleAnswer(idToken("g1", "ann@example.com", 1));
        // The sign-in app answers without an account: nothing follows, the loading panel stays.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        TestSupport.settle();
        // A cancelled answer starts no further request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // An expired token is refused: the fallback client asks again, once only.
        clickGoogle(activity);
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, expired);
        TestSupport.settle();
        // The refusal made the fallback client send a second request, answered here with the same
        // expired token.
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, expired);
        TestSupport.settle();
        // The second refusal starts no third request, so the user stays signed out and the loading
        // panel stays up.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(VISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());
    }

    @Test
    public void facebookTokenSignsInRecordsFbLoginAndTheSetupPanelShows() {
        MainActivity activity = start();
        activity.findViewById(R.id.fbloginButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request carries the login button's request code, which the activity must pass back
        // to handle the answer.
        assertEquals(LoginButton.REQUEST_CODE, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "fb-token"));
        TestSupport.settle();
        assertEquals(FacebookAuthProvider.PROVIDER_ID, FirebaseAuth.getInstance().getCurrentUser().getProviders().get(0));
        // A Facebook sign-in is also marked with the fb_login flag in the shared preferences.
        assertTrue(activity.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("fb_login", false));
        assertPanel(activity, R.id.layoutSetup);
    }

    @Test
    public void setupRefusesEmptyFieldsThenSavesOpensTheDashboardAndTheNextStartGoesStraightThere() {
        // The UK locale makes the form suggest the pound sign.
        Locale.setDefault(Locale.UK);
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(idToken("g2", "bo@example.com", Long.MAX_VALUE / 2000), null));
        String uid = FirebaseAuth.getInstance().getUid();
        MainActivity activity = start();
        assertPanel(activity, R.id.layoutSetup);
        EditText name = activity.findViewById(R.id.edName);
        EditText shop = activity.findViewById(R.id.edShopName);
        EditText currency = activity.findViewById(R.id.edCurrency);
        assertEquals("£", currency.getText().toString());

        currency.setText("");
        activity.findViewById(R.id.btnNext).performClick();
        // Fields are checked in order (name, shop name, currency), and only the first empty one
        // gets an error. The currency is empty too, yet only the name is flagged.
        assertEquals(app.getString(R.string.enter_your_name), name.getError());
        assertNull(shop.getError());
        name.setText("Bo");
        activity.findViewById(R.id.btnNext).performClick();
        // Once the name is filled, the next click flags the empty shop name.
        assertEquals(app.getString(R.string.enter_your_shopname), shop.getError());
        shop.setText("Bo's Shop");
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(app.getString(R.string.currency), currency.getError());
        TestSupport.settle();
        // While a field is empty nothing is written: the setup level stays 1 and the name stays
        // null.
        assertEquals(1, account().getAccount_setup());
        assertNull(account().getName());

        currency.setText("€");
        activity.findViewById(R.id.btnNext).performClick();
        TestSupport.settle();
        User saved = account();
        // A valid form raises the setup level to 2 and saves the fields, along with the account id
        // and the email from the Google token.
        assertEquals(2, saved.getAccount_setup());
        assertEquals("Bo's Shop", saved.getShopname());
        assertEquals("€", saved.getCurrency());
        assertEquals(uid, saved.get_accountid());
        assertEquals("bo@example.com", saved.getEmail());
        User cached = new User().fromJSON(activity.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(AccountKeys.KEY_USER, "-"));
        // The user is cached as well, which is what the next start relies on.
        assertEquals("Bo", cached.getName());
        Intent dashboard = nextStarted();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        DashboardActivity shown = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        assertEquals("Bo's Shop", ((TextView) shown.findViewById(R.id.toolBarTitle)).getText().toString());

        // The next start finds the cached user and opens the dashboard straight away.
        FirebaseFirestore.reset();
        // Firestore was emptied just before, yet the dashboard still opens. This start is decided
        // from the cached user alone.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setUpAccountWithABackupRestoresItOnAFreshInstall() {
        // Builds an account that already finished setup, plus one category, one product with stock
        // 3 and one order with status 1. It then backs them up, so the restore below has something
        // to bring back.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-restore"));
        Map<String, Object> setup = new HashMap<>();
        setup.put(AccountKeys.nameKey, "Cy");
        setup.put(AccountKeys.shopnameKey, "Old Shop");
        setup.put(AccountKeys.currencyKey, "$");
        setup.put(AccountKeys.accountSetupKey, 2);
        FirebaseFirestore.getInstance().document(AccountKeys.accountKey(FirebaseAuth.getInstance().getUid())).update(setup);
        DbRepository db = new DbRepository(app, AccountKeys.DATABASE_NAME);
        db.openDatabase();
        ContentValues row = new ContentValues();
        row.put(AccountKeys.CATEGORY_NAME, "Shoes");
        db.insert(AccountKeys.TABLE_CATEGORY, row);
        row = new ContentValues();
        row.put(AccountKeys.PRODUCT_NAME, "Boot");
        row.put(AccountKeys.PRODUCT_STOCK, 3);
        db.insert(AccountKeys.TABLE_PRODUCTS, row);
        row = new ContentValues();
        row.put(AccountKeys.COLUMN_INVOICE, "INV-1");
        row.put(AccountKeys.COLUMN_ORDER_STATUS, 1);
        db.insert(AccountKeys.TABLE_ORDERS, row);
        db.database.close();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Backs up the rows just written while the Facebook user is signed in.
        backup.findViewById(R.id.btnBackup).performClick();
        TestSupport.settle();

        // A fresh install: no database, no preferences, signed out.
        app.deleteDatabase(AccountKeys.DATABASE_NAME);
        // Clearing the preferences removes the cached user, so the next start cannot skip the
        // login.
        app.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        FirebaseAuth.getInstance().signOut();
        MainActivity activity = start();
        activity.findViewById(R.id.fbloginButton).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "fb-restore"));
        TestSupport.settle();

        // Signing in to an account at setup level 2 goes to the dashboard, not the setup panel.
        Intent dashboard = nextStarted();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        DashboardActivity shown = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        assertEquals("Old Shop", ((TextView) shown.findViewById(R.id.toolBarTitle)).getText().toString());
        // The restored backup brings back one product and one new order, counted on the dashboard.
        assertEquals("1", ((TextView) shown.findViewById(R.id.tvNumProduct)).getText().toString());
        assertEquals("1", ((TextView) shown.findViewById(R.id.tvNewOrder)).getText().toString());
        db.openDatabase();
        // The category row is back in the rebuilt database too.
        assertEquals(1, db.getCategories("", "", false).size());
        db.database.close();
    }
}
