/*
 * Exercises the settings screen against Firebase Auth, Firestore and a user cached as JSON in the
 * shared preferences. Each test signs in first, because cacheUser and account() both read the
 * current uid, then builds SettingActivity, whose fields load from the cached user. Saving must
 * update both the account document and the cached JSON and then close the screen. A failed save
 * must keep the cache and stay open, and cancel must write nothing. Other tests check that the
 * email line and the connect section follow the sign-in provider, and that signing out from
 * settings makes the dashboard reopen the login screen.
 */
package bridetix.osmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bridetix.osmanager.pro.DashboardActivity;
import bridetix.osmanager.pro.SettingActivity;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same preferences file the app reads the cached user from, so tests can seed it and read
     * it back.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.reset();
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        TestSupport.done();
    }

    /** Caches a set-up user the way the login screen does, from the account document. */
    private void cacheUser(String email) {
        User user = new User();
        user.set_accountid(FirebaseAuth.getInstance().getUid());
        user.setName("Ana");
        user.setShopname("Ana Shop");
        user.setCurrency("IDR");
        user.setAccount_setup(2);
        user.setAutobackup(true);
        user.setBackup_window(2);
        user.setEmail(email);
        prefs.edit().putString(AccountKeys.KEY_USER, user.toJSON()).apply();
    }

    /**
     * Builds a three-part dotted token whose middle part is URL-safe, unwrapped base64 of a claims
     * object holding sub and email. The outer parts are the fixed strings h and s.
     */
    private static String googleToken(String email) {
        String claims = "{\"sub\":\"g-1\",\"email\":\"" + email + "\"}";
        return "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".s";
    }

    /**
     * Reads the account document of whoever is signed in at the moment of the call, so it follows
     * the latest sign-in.
     */
    private DocumentSnapshot account() {
        return FirebaseFirestore.getInstance()
                .document(AccountKeys.accountKey(FirebaseAuth.getInstance().getUid())).get().getResult();
    }

    @Test
    public void savingTheSettingsWritesTheAccountAndTheCachedUserThenCloses() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(googleToken("ana@x.com"), null));
        cacheUser("ana@x.com");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.settle();

        EditText name = activity.findViewById(R.id.edName);
        CheckBox auto = activity.findViewById(R.id.cbEnableAuto);
        Spinner interval = activity.findViewById(R.id.spInterval);
        assertEquals("Ana", name.getText().toString());
        assertEquals("Ana Shop", ((EditText) activity.findViewById(R.id.edShopName)).getText().toString());
        assertEquals("IDR", ((EditText) activity.findViewById(R.id.edCurrency)).getText().toString());
        assertTrue(auto.isChecked());
        // The spinner position matches the stored backup window, so window 2 selects the third
        // entry.
        assertEquals("Once a month", interval.getSelectedItem());
        assertEquals("ana@x.com", ((TextView) activity.findViewById(R.id.tvEmail)).getText().toString());
        // After a Google sign-in the connect section stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutConnect).getVisibility());

        name.setText("Budi");
        interval.setSelection(0); // the box is left as it was
        TestSupport.settle();
        activity.findViewById(R.id.btnSave).performClick();
        TestSupport.settle();

        User stored = account().toObject(User.class);
        assertEquals("Budi", stored.getName());
        assertTrue(stored.isAutobackup());
        // Spinner position 0 is saved as window 0, while the untouched checkbox keeps autobackup
        // true.
        assertEquals(0, stored.getBackup_window());
        assertEquals(FirebaseAuth.getInstance().getUid(), stored.get_accountid());
        assertEquals("ana@x.com", stored.getEmail());
        // Reads the cached JSON back, to show the save rewrote the cache as well as the document.
        User cached = new User().fromJSON(prefs.getString(AccountKeys.KEY_USER, "-"));
        assertEquals("Budi", cached.getName());
        assertEquals(0, cached.getBackup_window());
        // Only a successful save closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedSaveLeavesTheCachedUserAndCancelWritesNothing() {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-token"));
        FirebaseFirestore.reset(); // the account document is gone: the update fails
        cacheUser("ana@x.com");
        String before = prefs.getString(AccountKeys.KEY_USER, "-");
        SettingActivity failing = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) failing.findViewById(R.id.edName)).setText("Budi");
        failing.findViewById(R.id.btnSave).performClick();
        TestSupport.settle();
        assertEquals(before, prefs.getString(AccountKeys.KEY_USER, "-"));
        assertFalse(failing.isFinishing());   // the edits stay on screen to try again
        assertEquals("Budi", ((EditText) failing.findViewById(R.id.edName)).getText().toString());
        assertEquals(failing.getString(R.string.connection_issue), ShadowToast.getTextOfLatestToast());

        // Signing in again gives account() a document to read in the cancel case. Its name staying
        // null then shows that cancel sent no update.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-token"));
        SettingActivity cancelled = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) cancelled.findViewById(R.id.edName)).setText("Budi");
        cancelled.findViewById(R.id.btnCancel).performClick();
        TestSupport.settle();
        assertTrue(cancelled.isFinishing());
        // The cached JSON still matches the value taken before both attempts.
        assertNull(account().toObject(User.class).getName());
        assertEquals(before, prefs.getString(AccountKeys.KEY_USER, "-"));
    }

    @Test
    public void theEmailSectionFollowsHowTheUserSignedIn() {
        FirebaseAuth.getInstance().signInAnonymously();
        cacheUser(null);
        SettingActivity anonymous = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // An anonymous user has no email to show, so that section is hidden and the connect
        // section offers a way to link a provider.
        assertEquals(View.GONE, anonymous.findViewById(R.id.layoutEmail).getVisibility());
        assertEquals(View.VISIBLE, anonymous.findViewById(R.id.layoutConnect).getVisibility());

        // log in with Facebook on the login screen, the test playing the Facebook app
        FirebaseAuth.getInstance().signOut();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        login.findViewById(R.id.fbloginButton).performClick();
        // Plays the Facebook app by answering the login button's request with an access token.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginButton.EXTRA_ACCESS_TOKEN, "fb-token"));
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity withoutEmail = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no email known the line is the prefix "FB " alone, trailing space included. Once
        // cacheUser supplies an address it becomes "FB: " followed by that address.
        assertEquals("FB ", ((TextView) withoutEmail.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals(View.GONE, withoutEmail.findViewById(R.id.layoutConnect).getVisibility());
        cacheUser("ana@fb.com");
        SettingActivity withEmail = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("FB: ana@fb.com", ((TextView) withEmail.findViewById(R.id.tvEmail)).getText().toString());
    }

    @Test
    public void theGoogleButtonSignsOutAndTheDashboardReopensTheLogin() {
        FirebaseAuth.getInstance().signInAnonymously();
        cacheUser(null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.settle();
        dashboard.findViewById(R.id.ibtnSetting).performClick();
        // The intent the dashboard used to open settings is reused both to build the settings
        // screen and, below, to hand its result back, so the dashboard sees the answer to its own
        // request.
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        // the sign-in button's face is its inner button, where the tap lands
        ((ViewGroup) activity.findViewById(R.id.btnLoginGoogle)).getChildAt(0).performClick();
        // The Google button, pressed while signed in, signs the user out and closes settings.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(activity.isFinishing());
        // Robolectric does not route the result between the two separately built activities, so
        // the settings result code is forwarded to the dashboard by hand.
        shadowOf(dashboard).receiveResult(opened, shadowOf(activity).getResultCode(), null);
        // On that result the dashboard opens the login screen and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }
}
