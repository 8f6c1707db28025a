/*
 * Runs the sign-in and first-run screen, using Firebase Auth with Google, Facebook or anonymous
 * sign-in, and routes each user to the dashboard, the account setup form or a backup restore.
 * After any successful sign-in, AccountPollTask polls the user's Firestore account document until
 * its account_setup value is 1 or 2. It records that value in setupState, which restoreBackup then
 * reads. Value 1 shows the setup form. Any other recorded value downloads a compressed database
 * backup from Firebase Storage, inflates it over the local database and recreates the activity. On
 * a later launch with a signed-in user, a cached user JSON with setup value 2 opens the dashboard
 * directly; otherwise checkAccountSetup reads Firestore again.
 */
package bridetix.osmanager;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import bridetix.osmanager.pro.DashboardActivity;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.keys.SessionUtil;
import bridetix.osmanager.pro.ui.ConnectionCheckTask;
import bridetix.osmanager.pro.util.UiUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.InflaterInputStream;

public class MainActivity extends AppCompatActivity {

    /**
     * Four overlapping panels (splash, login, setup form and loading overlay); the flow switches
     * between them by toggling visibility rather than by changing activities.
     */
    private ConstraintLayout layoutSplash,layoutLogin,layoutSetup;
    LinearLayout layoutLoading;

    AccountPollTask accountPollTask;
    /**
     * Setup value recorded by AccountPollTask and read by restoreBackup: 1 means show the setup
     * form, anything else means download and restore the backup. It starts at 1, so restoreBackup
     * called without a poll shows the form.
     */
    private int setupState = 1;

    FirebaseAuth auth;

    GoogleSignInClient googleClient;
    /**
     * Set to 2 once Google sign-in has been retried with a second client configuration, so a
     * Firebase failure triggers at most one automatic retry.
     */
    int googleAttempt = 1;
    /**
     * Request code passed to startActivityForResult in signInGoogle and matched in
     * onActivityResult to recognise the Google sign-in result.
     */
    private int googleSignInRequest = 9091;

    private CallbackManager callbackManager;
    LoginButton fbLoginButton;

    FirebaseFirestore  firestore;
    private FirebaseStorage storage;
    private User user;
    SharedPreferences prefs;

    EditText nameInput,shopNameInput,currencyInput;
    private Button nextButton;
    String logTag = "G_SIGN";
    // Written by listeners on the main thread and read by AccountPollTask's background loop.
    private volatile boolean accountResolved = false;
    private boolean dataReady = false;

    /**
     * finish() removes this activity from the back stack, so pressing back on the dashboard does
     * not return to the login screen.
     */
    private void openDashboard()
    {
        startActivity(new Intent(MainActivity.this, DashboardActivity.class));
        finish();
    }

    /**
     * Reads the signed-in user's account document once. Value 1 goes to restoreBackup and value 2
     * caches the user and opens the dashboard. A missing document or any other value does nothing,
     * so the current panel stays visible.
     */
    final void checkAccountSetup(){
        firestore.document(AccountKeys.accountKey(auth.getUid())).get().addOnSuccessListener(MainActivity.this, new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot doc) {
                if(doc.exists()) {
                    User user = doc.toObject(User.class);
                    if(user.getAccount_setup()==1)
                    {
                        // SETUP OR RESTORE BACKUP
                        restoreBackup();
                    }
                    else if(user.getAccount_setup()==2)
                    {
                        // OPEN DASHBOARD NO SYNC
                        getSharedPreferences(AccountKeys.PREFS_NAME,MODE_PRIVATE)
                                .edit().putString(AccountKeys.KEY_USER,user.toJSON()).apply();
                        // The cached JSON is what onCreate checks on the next launch, letting a
                        // finished account skip this Firestore read entirely.
                        openDashboard();
                    }
                }
            }
        });
    }

    /**
     * With setupState 1 it only swaps panels to show the setup form. Otherwise it downloads the
     * backup and replaces the local database, then recreates the activity on success or failure
     * alike, so onCreate re-runs with the user still signed in.
     */
    private void restoreBackup()
    {
        if(setupState==1)
        {
            layoutSplash.setVisibility(View.GONE);
            layoutLoading.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.GONE);
            layoutSetup.setVisibility(View.VISIBLE);
        }
        else
        {
            try {
                // The download goes to a temporary file first, because the backup is compressed
                // and must be inflated before it can replace the database file.
                final File backupFile = File.createTempFile("database","db");
                final File databasePath = getDatabasePath(AccountKeys.DATABASE_NAME);
                // The backup is stored under the account's key path, in a database folder, as
                // backup.db.
                storage.getReference(AccountKeys.accountKey(auth.getUid()) +"/database")
                        .child("backup.db")
                        .getFile(backupFile)
                        .addOnSuccessListener(this, new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object taskSnapshot) {
                        // The inflate runs on a background thread; onPostExecute returns to the
                        // main thread to delete the temporary file and recreate.
                        new InflateCopyTask()
                        {
                            @Override
                            protected void onPostExecute(Object o) {
                                backupFile.delete();
                                // After recreate, onCreate finds a signed-in user with no cached
                                // setup-2 JSON and calls checkAccountSetup. For an account at
                                // value 2 that caches the user and opens the dashboard, which ends
                                // the restore flow.
                                recreate();
                            }
                        }.execute(backupFile.getPath(), databasePath.getAbsolutePath());
                    }
                }).addOnFailureListener(MainActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed download still deletes the temporary file and recreates, so the
                        // user is not left on the loading overlay.
                        e.printStackTrace();
                        backupFile.delete();
                        recreate();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background task taking two string parameters, the compressed source path and the destination
     * path. It writes the inflated bytes of the first to the second.
     */
    class InflateCopyTask extends AsyncTask{

        public InflateCopyTask() {
        }

        /**
         * InflaterInputStream with its default Inflater expects zlib-format data, so the backup
         * must have been written with a matching deflater. Any I/O error is printed and swallowed,
         * and the source path is returned either way, so callers cannot tell success from failure.
         */
        private static String inflateCopy(String from , String to){
            try {
                FileInputStream fileInputStream = new FileInputStream(from);
                FileOutputStream fileOutputStream = new FileOutputStream(to);
                InflaterInputStream inflater = new InflaterInputStream(fileInputStream);
                int oneByte;
                // Copies one byte per read until read() returns -1 at end of the inflated stream.
                while ((oneByte = inflater.read()) != -1 ){
                    fileOutputStream.write(oneByte);
                }
                fileOutputStream.close();
                inflater.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return from;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Argument order matters: index 0 is the source backup path, index 1 the target
            // database path, as passed by restoreBackup.
            return InflateCopyTask.inflateCopy((String) objects[0], (String) objects[1]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The Facebook CallbackManager receives every activity result first, so the LoginButton
        // callback registered in onCreate fires. Google results are then handled by request code
        // below.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == googleSignInRequest) {
            final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult throws ApiException when the Google sign-in itself failed or was
                // cancelled; that case is only logged.
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(logTag, "firebaseAuthWithGoogle:" + account.getId());
                // The Google ID token, requested through requestIdToken in the sign-in options, is
                // exchanged for a Firebase credential. The access token argument is null.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                auth.signInWithCredential(credential)
                        .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    Log.d(logTag, "signInWithCredential:success");

                                    // Firebase sign-in succeeded; the poll waits for the account
                                    // document to reach setup value 1 or 2 before continuing to
                                    // restoreBackup.
                                    accountPollTask = new AccountPollTask();
                                    accountPollTask.execute();
                                } else {
                                    Log.w(logTag, "signInWithCredential:failure", task.getException());
                                    // On the first Firebase failure, the Google client is rebuilt
                                    // with another web client ID and sign-in starts again at once.
                                    // The button is rebound to keep the same handler, and
                                    // googleAttempt becomes 2, so a second failure does not retry
                                    // again.
                                    if(googleAttempt==1)
                                    {
                                        // TRY AGAIN
                                        findViewById(R.id.btnGoogleSign).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                signInGoogle(view);
                                            }
                                        });
                                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                                .requestIdToken("YOUR_FALLBACK_WEB_CLIENT_ID.apps.googleusercontent.com")
                                                .requestEmail()
                                                .build();
                                        googleClient = GoogleSignIn.getClient(MainActivity.this, gso);
                                        googleAttempt=2;
                                        signInGoogle(findViewById(R.id.btnGoogleSign));
                                    }
                                }

                            }
                        });
            } catch (ApiException e) {
                Log.w(logTag, "Google sign in failed", e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // INIT
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = getSharedPreferences(AccountKeys.PREFS_NAME,MODE_PRIVATE);
        MobileAds.initialize(MainActivity.this, "ca-app-pub-0000000000000000~0000000000");

        // SESSION
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance();

        // SessionUtil.checkInstaller decides whether the activity may run; when it returns false
        // the activity finishes.
        if(!SessionUtil.checkInstaller(MainActivity.this))
        {
            finish();
        }

        layoutSplash = findViewById(R.id.layoutSplash);
        layoutLogin = findViewById(R.id.layoutLogin);
        layoutSetup = findViewById(R.id.layoutSetup);
        layoutLoading = findViewById(R.id.layoutLoading);

        // A Firebase user persists across launches, so this branch handles a returning user and
        // never shows the login panel.
        if(auth.getCurrentUser() != null) {
            // LOGGED IN : RESYNC DATA
            try {
                // With nothing cached, the default "-" is parsed as JSON; any exception from
                // parsing or reading the value falls back to a Firestore read through
                // checkAccountSetup.
                user = new User().fromJSON(prefs.getString(AccountKeys.KEY_USER,"-"));
                // 2 means setup is finished and the user JSON was cached by checkAccountSetup; any
                // other stored value (or none) reads the account from Firestore.
                if(user.getAccount_setup()==2)
                    openDashboard();
                else
                    checkAccountSetup();
            } catch (Exception e) {
                checkAccountSetup();
            }
            layoutLogin.setVisibility(View.GONE);
        }
        else
        {
            // LOGIN

            // CHECK INTERNET CONN
            UiUtils.ResultCallback connCallback = new UiUtils.ResultCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    System.out.println("CHECK CONN : "+isSuccess);
                    // A failed connectivity check recreates the activity to retry, counting
                    // attempts in the "recreate" preference; a successful check resets the count
                    // to 0.
                    if(!isSuccess)
                    {
                        System.out.println("CONN FALSE");
                        // RE CHECK CONN
                        if(prefs.getInt("recreate",0)>3)
                        {
                            System.out.println("RECREATE MORE 3");
                            Toast.makeText(MainActivity.this,getString(R.string.connection_issue), Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else
                        {
                            System.out.println("RECREATING");
                            // commit() writes synchronously, so the incremented count is stored
                            // before recreate. Trace: failures read 0, 1, 2 and 3, write 1 to 4
                            // and recreate four times; the fifth failure reads 4, which is greater
                            // than 3, so a toast is shown and the activity finishes.
                            prefs.edit().putInt("recreate", prefs.getInt("recreate", 0) +1).commit();
                            recreate();
                        }
                    }
                    else
                    {
                        prefs.edit().putInt("recreate",0).commit();
                    }
                }
            };
            // The connectivity task is held in a static field shared across activity instances.
            // Any task left from an earlier instance is cancelled and a new one is built, since an
            // AsyncTask object can only be executed once.
            if(UiUtils.connectivityTask!=null) {
                try {
                    UiUtils.connectivityTask.cancel(true);
                } catch (Exception e) {
                }
                UiUtils.connectivityTask = null;
            }
            if(UiUtils.connectivityTask==null)
            {
                UiUtils.connectivityTask = new ConnectionCheckTask(MainActivity.this, connCallback);
            }
            try {
                UiUtils.connectivityTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            layoutSplash.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
        }


        // SIGN IN GOOGLE
        findViewById(R.id.btnGoogleSign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInGoogle(view);
            }
        });
        // Default Google options; the ID token is needed for the Firebase credential, and the
        // email is requested as well.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleClient = GoogleSignIn.getClient(MainActivity.this, gso);

        // SIGN IN FACEBOOK
        callbackManager = CallbackManager.Factory.create();
        // The Facebook button asks for email read permission, and its result arrives through
        // callbackManager in onActivityResult.
        fbLoginButton = findViewById(R.id.fbloginButton);
        fbLoginButton.setReadPermissions("email");
        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // PRE LOADER
                layoutLoading.setVisibility(View.VISIBLE);

                // The Facebook access token is exchanged for a Firebase credential, so both
                // providers end in the same Firebase sign-in and account poll.
                String token = loginResult.getAccessToken().getToken();
                AuthCredential credential = FacebookAuthProvider.getCredential(token);
                auth.signInWithCredential(credential)
                        .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {

                                if (task.isSuccessful()) {
                                    // Records that the Facebook provider was used.
                                    prefs.edit().putBoolean("fb_login",true).apply();

                                    accountPollTask = new AccountPollTask();
                                    accountPollTask.execute();

                                } else {
                                    // A failed Firebase sign-in hides the loading overlay and
                                    // keeps the login panel usable.
                                    layoutLoading.setVisibility(View.GONE);
                                    Toast.makeText(MainActivity.this,"Authentication failed.",Toast.LENGTH_SHORT).show();
                                }

                            }
                        })
                        .addOnFailureListener(MainActivity.this, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                e.printStackTrace();
                            }
                        });
            }
        });

        // SETUP ACCOUNT INFO
        nameInput = findViewById(R.id.edName);
        shopNameInput = findViewById(R.id.edShopName);
        currencyInput = findViewById(R.id.edCurrency);
        nextButton = findViewById(R.id.btnNext);
        // ContentValues serves as a simple map from ISO country code to currency symbol, used only
        // to prefill the currency field. For example, country "GB" gives "£", while a country not
        // listed, such as "FR", falls back to "$".
        ContentValues currencyCodes = new ContentValues();
        Locale loc = Locale.getDefault();
        currencyCodes.put("US","$");
        currencyCodes.put("ID","Rp");
        currencyCodes.put("SG","$");
        currencyCodes.put("MY","RM");
        currencyCodes.put("LK","₨");
        currencyCodes.put("IR","﷼");
        currencyCodes.put("KP","₩");
        currencyCodes.put("KR","₩");
        currencyCodes.put("TH","฿");
        currencyCodes.put("VN","₫");
        currencyCodes.put("GB","£");
        currencyCodes.put("TW","NT$");
        currencyCodes.put("CN","¥");
        currencyCodes.put("JP","¥");
        currencyCodes.put("SA","﷼");
        String currency;
        try {
            if(currencyCodes.containsKey(loc.getCountry()))
            {
                currency = currencyCodes.getAsString(loc.getCountry());
            }
            else
            {
                currency = "$";
            }
        } catch (Exception e) {
            currency = "$";
        }
        currencyInput.setText(currency);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order (name, shop name, currency), and only the first
                // empty one gets an error. Nothing is uploaded until all three have text.
                if(nameInput.getText().length() <= 0)
                {
                    nameInput.setError(getString(R.string.enter_your_name));
                }
                else if(shopNameInput.getText().length() <= 0)
                {
                    shopNameInput.setError(getString(R.string.enter_your_shopname));
                }
                else if(currencyInput.getText().length() <= 0)
                {
                    currencyInput.setError(getString(R.string.currency));
                }
                else
                {
                    // UPLOAD TO FIRESTORE
                    layoutLoading.setVisibility(View.VISIBLE);
                    UiUtils.hideKeyboard(MainActivity.this);

                    Map<String, Object> obj = new HashMap<String, Object>();
                    obj.put(AccountKeys.nameKey, nameInput.getText().toString());
                    obj.put(AccountKeys.shopnameKey, shopNameInput.getText().toString());
                    obj.put(AccountKeys.currencyKey, currencyInput.getText().toString());
                    // Writing setup value 2 marks the account as finished; the checkAccountSetup
                    // call on success then sees 2, caches the user and opens the dashboard. The
                    // account type is stored as a long, 1L.
                    obj.put(AccountKeys.accountSetupKey, 2);
                    obj.put(AccountKeys.registeredKey, true);
                    obj.put(AccountKeys.accountTypeKey, 1L);

                    // update() changes fields of an existing document and fails if the document
                    // does not exist. The form is reached only after the poll or checkAccountSetup
                    // has found the document.
                    firestore.document(AccountKeys.accountKey(auth.getUid())).update(obj)
                            .addOnSuccessListener(MainActivity.this, new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object aVoid) {
                                    checkAccountSetup();
                                }
                            })
                            .addOnFailureListener(MainActivity.this, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    e.printStackTrace();
                                    // the form stays filled in, so saving can be tried again
                                    layoutLoading.setVisibility(View.GONE);
                                    Toast.makeText(MainActivity.this, getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        // do not show option anymore
        if(getSharedPreferences(AccountKeys.flagsPrefsName,MODE_PRIVATE).getBoolean(AccountKeys.noLoginHiddenKey, false)) {
            // The no-login option is hidden and made unclickable only when both flags in the flags
            // preferences are true.
            if(getSharedPreferences(AccountKeys.flagsPrefsName,MODE_PRIVATE).getBoolean(AccountKeys.noLoginFlagKey, false)) {
                findViewById(R.id.tvNologin).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvNologin).setClickable(false);
            }
        }
    }

    /**
     * Waits off the main thread until a Firestore listener sets accountResolved, then continues
     * the flow on the main thread through restoreBackup.
     */
    public final class AccountPollTask extends AsyncTask
    {
        /**
         * Runs on the main thread, where the listeners also wrote setupState, so restoreBackup
         * sees the value recorded alongside accountResolved.
         */
        @Override
        protected final void onPostExecute(Object o) {
            // VERIFIED
            restoreBackup();

            // END TASK
            super.onPostExecute(o);
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // Each pass sleeps one second, issues a document read, then sleeps two seconds, giving
            // about one read every three seconds. The read completes asynchronously, so the loop
            // only sees the result on a later check.
            while(!accountResolved)
            {
                try {
                    Thread.sleep(1000);
                    // The listener runs on the main thread and is tied to this activity. A
                    // document that is missing, or whose value is neither 1 nor 2, leaves
                    // accountResolved false and the polling continues.
                    firestore.document(AccountKeys.accountKey(auth.getUid())).get().addOnSuccessListener(MainActivity.this, new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot doc) {
                            if(doc.exists()) {
                                User user = doc.toObject(User.class);
                                if(user.getAccount_setup()==1)
                                {
                                    // CREATED
                                    accountResolved = true;
                                    setupState = 1;
                                }
                                else if(user.getAccount_setup()==2)
                                {
                                    accountResolved = true;
                                    setupState = 2;
                                }
                            }
                        }
                    });
                    // Several reads may be in flight at once; whichever resolves first sets the
                    // flag, and later ones only write the same kind of value again.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }
    }

    /**
     * Anonymous sign-in follows the same path as the other providers. The poll starts on success,
     * and on failure the view anchors the snackbar before the activity finishes.
     */
    public void signInAnon(View view) {
        // PRE LOADER
        layoutLoading.setVisibility(View.VISIBLE);

        Task<AuthResult> signInTask = auth.signInAnonymously();

        // On success the account poll starts; on failure a snackbar is shown and the activity
        // finishes.
        signInTask.addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                accountPollTask = new AccountPollTask();
                accountPollTask.execute();

            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Snackbar.make(view,getString(R.string.failed), Snackbar.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Shows the loading overlay and launches the Google account picker; the result comes back to
     * onActivityResult under googleSignInRequest.
     */
    public void signInGoogle(View view) {
        // PRE LOADER
        layoutLoading.setVisibility(View.VISIBLE);

        Intent signInIntent = googleClient.getSignInIntent();
        // googleClient may be the fallback client built after a first Firebase failure in
        // onActivityResult.
        startActivityForResult(signInIntent, googleSignInRequest);
    }


}
