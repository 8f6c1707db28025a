/*
 * Lets the signed-in user edit profile settings: name, shop name, currency, automatic backup on or
 * off and the backup interval. Values start from the user JSON cached in shared preferences; the
 * checkbox and spinner listeners copy their state into the autoBackup and backupWindow fields,
 * which the save button writes into the User. Saving updates the user's Firestore account document
 * first and only on success rewrites the cached JSON and closes. The account section shows Google,
 * Facebook or connect options depending on how the user signed in, and the Google button signs out
 * and returns RESULT_OK.
 */
package bridetix.osmanager.pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.keys.AccountKeys;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
    FirebaseAuth auth;
    FirebaseFirestore firestore;
    private TextView emailText;
    SharedPreferences prefs;
    CheckBox autoBackupCheck;
    EditText nameEdit, shopNameEdit, currencyEdit;
    Button saveButton;
    User user;
    private Spinner intervalSpinner;
    private Button cancelButton;
    /**
     * Index of the selected backup interval: 0 daily, 1 weekly, 2 monthly, matching the order of
     * the spinner entries.
     */
    long backupWindow = 1;
    boolean autoBackup = false;
    private SignInButton googleButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        prefs = getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE);
        user = new User().fromJSON(prefs.getString(AccountKeys.KEY_USER, "-"));
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        emailText = findViewById(R.id.tvEmail);
        googleButton = findViewById(R.id.btnLoginGoogle);
        autoBackupCheck = findViewById(R.id.cbEnableAuto);
        intervalSpinner = findViewById(R.id.spInterval);
        nameEdit = findViewById(R.id.edName);
        shopNameEdit = findViewById(R.id.edShopName);
        currencyEdit = findViewById(R.id.edCurrency);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until Firestore answers, so repeated taps cannot send overlapping
                // updates.
                saveButton.setClickable(false);
                user.setName(nameEdit.getText().toString());
                user.setShopname(shopNameEdit.getText().toString());
                user.setCurrency(currencyEdit.getText().toString());
                user.setAutobackup(autoBackup);
                user.setBackup_window(backupWindow);
                // The document path is built from the Firebase auth uid, and the whole user map is
                // written with update, so the document must already exist or the failure listener
                // runs.
                firestore.document(AccountKeys.accountKey(auth.getUid())).update(user.toMap()).addOnSuccessListener(SettingActivity.this, new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // The local copy is written only after the server accepted the change,
                        // keeping the cache in step with Firestore.
                        prefs.edit().putString(AccountKeys.KEY_USER,user.toJSON()).apply();

                        finish();
                    }
                }).addOnFailureListener(SettingActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure the screen stays open with the edits, so the user can retry.
                        saveButton.setClickable(true);
                        Toast.makeText(SettingActivity.this, getString(R.string.connection_issue), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameEdit.setText(user.getName());
        shopNameEdit.setText(user.getShopname());
        currencyEdit.setText(user.getCurrency());
        if (user.isAutobackup()) {
            autoBackupCheck.setChecked(true);
        }

        // Starts from the stored value so saving without touching the checkbox keeps it.
        autoBackup = user.isAutobackup();
        autoBackupCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoBackup = autoBackupCheck.isChecked();
            }
        });

        List<String> backupIntervals = new ArrayList<>();
        backupIntervals.add(getString(R.string.once_a_day));
        backupIntervals.add(getString(R.string.once_a_week));
        backupIntervals.add(getString(R.string.once_a_month));
        ArrayAdapter<String> backupIntervalAdapter = new ArrayAdapter<>(this, R.layout.inc_category_entry, backupIntervals);
        intervalSpinner.setAdapter(backupIntervalAdapter);
        // Likewise the interval starts from the stored value until the spinner reports a
        // selection.
        backupWindow = user.getBackup_window();

        // Selects the entry whose index equals the stored window; for example a stored 2 selects
        // the monthly entry. A stored value outside 0 to 2 matches nothing and the spinner stays
        // on its first entry.
        int intervalPos = 0;
        for (String name : backupIntervals) {
            if (intervalPos == user.getBackup_window()) {
                intervalSpinner.setSelection(intervalPos);
            }
            intervalPos++;
        }
        intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position itself is stored as the window, so the entry order above fixes the
                // meaning of each value.
                backupWindow = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Accounts linked to the google.com provider hide the connect section and show the email.
        // Without the fb_login preference flag the email section is hidden instead; otherwise the
        // connect section is hidden and the email is shown with an FB prefix.
        if (auth.getCurrentUser().getProviders().contains("google.com")) {
            LinearLayout layoutConnect = findViewById(R.id.layoutConnect);
            layoutConnect.setVisibility(View.GONE);
            emailText.setText(user.getEmail());
        } else if (!prefs.getBoolean("fb_login", false)) {
            LinearLayout layoutEmail = findViewById(R.id.layoutEmail);
            layoutEmail.setVisibility(View.GONE);
            emailText.setVisibility(View.GONE);
        }else {

            LinearLayout layoutConnect = findViewById(R.id.layoutConnect);
            layoutConnect.setVisibility(View.GONE);

            // A missing email still shows the FB label alone.
            if (user.getEmail() == null){

                emailText.setText("FB ");
            }else {

            emailText.setText("FB: "+user.getEmail());
            }
        }

        // This button signs the current Firebase user out rather than signing in.
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth.signOut();
                // RESULT_OK tells the caller to react to the account change.
                setResult(RESULT_OK);
                finish();
            }
        });


    }

}
