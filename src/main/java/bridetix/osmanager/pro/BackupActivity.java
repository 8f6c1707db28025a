/*
 * Backs up the app's local database to Firebase Storage. Pressing the backup button shows a
 * loading layout and starts a BackupTask. The task deflate-compresses the database file into
 * compressed.db in the app's files directory on a worker thread. It then uploads that file on the
 * main thread under the signed-in user's account key and shows the upload percentage. A successful
 * upload records the time in shared preferences and recreates the activity; a failure hides the
 * loading layout and shows a toast. A static field holds the most recent task, so a new press
 * cancels the previous one.
 */
package bridetix.osmanager.pro;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.util.UiUtils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;

public class BackupActivity extends AppCompatActivity {

    /**
     * Static, so it outlives a single activity instance. Each button press cancels whatever task
     * it still holds before replacing it, and a cancelled AsyncTask skips onPostExecute, so the
     * older task never starts an upload.
     */
    private static BackupTask currentTask;
    /**
     * Assigned at the end of onCreate. Click handlers and task callbacks only run after onCreate
     * returns, so they always see it set.
     */
    LinearLayout loadingLayout;
    /**
     * Set true when a backup starts and cleared only when the backup fails; while true the back
     * key is ignored, so success must end with recreate() to reset it.
     */
    boolean uploading = false;
    SharedPreferences prefs;
    private Spinner intervalSpinner;
    private FirebaseStorage storage;
    private FirebaseAuth auth;

    @Override
    public void onBackPressed() {
        if (!uploading)
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        prefs = getSharedPreferences(AccountKeys.PREFS_NAME, MODE_PRIVATE);
        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();

        final TextView lastBackupText = findViewById(R.id.tvLastBackup);
        final LinearLayout backingUpLayout = findViewById(R.id.layoutBackingUp);
        Button backupButton = findViewById(R.id.btnBackup);
        // Seconds since the epoch, written after a successful upload by dividing currentTimeMillis
        // by 1000; -1 is the default when no backup has been recorded yet.
        final long dateInSecond = prefs.getLong(AccountKeys.LAST_BACKUP_TIME, -1);
        String dateStr = UiUtils.formatDate(dateInSecond, "E, dd MMM yyyy HH:mm");
        lastBackupText.setText(getString(R.string.last_backup) + ": " + dateStr);

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                loadingLayout.setVisibility(View.VISIBLE);
                uploading = true;
                File database = getDatabasePath(AccountKeys.DATABASE_NAME);

                if (currentTask == null)
                    currentTask = new BackupTask();
                else {
                    // Kill the current Asynctask if it is already running
                    try {
                        currentTask.cancel(true);
                    } catch (Exception ex) {
                    }
                    currentTask = new BackupTask();
                }
                // Task parameters are positional: index 0 is the source database path and index 1
                // is the compressed output path, which is overwritten on each run.
                currentTask.execute(new String[]{database.getPath(), getFilesDir().toString() + "/compressed.db"});
            }
        });

        // listValues holds the interval key for each spinner label at the same index: 0 is day, 1
        // is week and 2 is month.
        final ArrayList<String> listValues = new ArrayList<>();
        listValues.add(AccountKeys.INTERVAL_DAY);
        listValues.add(AccountKeys.INTERVAL_WEEK);
        listValues.add(AccountKeys.INTERVAL_MONTH);
        final ArrayList<String> intervalList = new ArrayList<>();
        intervalList.add(getString(R.string.once_a_day));
        intervalList.add(getString(R.string.once_a_week));
        intervalList.add(getString(R.string.once_a_month));
        intervalSpinner = findViewById(R.id.spInterval);
        ArrayAdapter<String> intervalAdapter = new ArrayAdapter<>(this, R.layout.inc_spinner_style, intervalList);
        intervalAdapter.setDropDownViewResource(R.layout.inc_category_entry);
        intervalSpinner.setAdapter(intervalAdapter);

        loadingLayout = findViewById(R.id.layoutLoading);
    }

    /**
     * A raw AsyncTask: doInBackground compresses on a worker thread, and onPostExecute runs on the
     * main thread, where the Storage upload and all view updates happen.
     */
    final class BackupTask extends AsyncTask {
        public BackupTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the output path, or null when compression throws, so a partial or stale file is
         * never uploaded.
         */
        private String compressFile(String input, String output) {

            try {
                FileInputStream in = new FileInputStream(input);
                FileOutputStream out = new FileOutputStream(output);
                DeflaterOutputStream deflater = new DeflaterOutputStream(out);
                // Copies one byte at a time through the deflater until read returns -1 at end of
                // file.
                int oneByte = in.read();
                while (oneByte != -1) {
                    deflater.write(oneByte);
                    oneByte = in.read();
                }
                // Closing the deflater writes the end of the compressed stream and also closes the
                // underlying file output, so the output file is complete before the upload reads
                // it.
                deflater.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return output;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The array passed to execute arrives here as params, so the cast recovers the two
            // paths set by the click handler.
            String[] paths = (String[]) params;
            return compressFile(paths[0], paths[1]);
        }

        @Override
        protected final void onPostExecute(Object o) {
            String path = (String) o;
            if (path == null) {
                // The database could not be compressed: the backup fails as a failed upload does.
                uploading = false;
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(BackupActivity.this, getString(R.string.backup_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            File compressedFile = new File(path);
            // The object path is fixed for each account, so each backup replaces the previous one
            // for the same user.
            final StorageReference storageReference = storage.getReference(AccountKeys.accountKey(auth.getUid()) + "/database/backup.db");
            storageReference.putFile(Uri.fromFile(compressedFile)).addOnProgressListener(BackupActivity.this, new OnProgressListener() {
                @Override
                public final void onProgress(Object o) {
                    UploadTask.TaskSnapshot snapshot = (UploadTask.TaskSnapshot) o;
                    long fileSize = snapshot.getTotalByteCount();
                    // The value is rounded to a whole percent but stored as a float, so 512 of
                    // 2048 bytes gives 0.25 * 100 = 25, and the label reads Backing Up 25.0%.
                    float progress = Math.round((float) snapshot.getBytesTransferred() / fileSize * 100f);
                    TextView uploadingText = findViewById(R.id.tvUploading);
                    uploadingText.setText("Backing Up " + String.valueOf(progress) + "%");
                }
            }).continueWithTask(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    // Rethrowing the upload's exception makes the chained task fail, so a failed
                    // upload reaches the failure listener instead of requesting a download URL.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return storageReference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public final void onComplete(Task<Uri> task) {
                    // Runs on every completion but acts only on success; failures are handled by
                    // the listener below.
                    if (task.isSuccessful()) {
                        task.getResult();
                        // Stores whole seconds, matching how onCreate reads and formats
                        // LAST_BACKUP_TIME.
                        prefs.edit().putLong(AccountKeys.LAST_BACKUP_TIME, (System.currentTimeMillis() / 1000L)).apply();
                        // Recreating rebuilds the screen, so the last-backup text is read again
                        // from preferences and uploading returns to false.
                        recreate();
                    }
                }
            }).addOnFailureListener(BackupActivity.this, new OnFailureListener() {
                @Override
                public final void onFailure(Exception exception) {
                    // Reached by either a failed upload or a failed download-URL request; it lets
                    // the back key work again and hides the loading layout.
                    uploading = false;
                    loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(BackupActivity.this, "Need Internet Connection to Upload Image.", Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

}
