/*
 * Checks BackupActivity's backup button under Robolectric. A successful backup reports progress,
 * uploads the database compressed to the signed-in account's storage path, and stores and shows
 * the new backup time. An unreadable database and a failed upload both hide the loading panel,
 * show a toast, leave the stored time alone and let back leave the screen. Each test starts from
 * TestSupport.reset, an anonymous sign-in and the database copied from assets. Each ends by
 * clearing the storage.dir property and calling TestSupport.done.
 */
package bridetix.osmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bridetix.osmanager.pro.BackupActivity;
import bridetix.osmanager.pro.database.DatabaseHelper;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.util.UiUtils;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.InflaterInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // The anonymous sign-in gives the uid under which the backup is uploaded and later read
        // back.
        FirebaseAuth.getInstance().signInAnonymously();
        // The database is copied from assets so there is a real file to compress and to compare
        // the download against.
        new DatabaseHelper(context, AccountKeys.DATABASE_NAME).copyDatabaseFromAssets();
    }

    @After
    public void tearDown() {
        // Cleared so that a storage folder set by one test cannot redirect the next.
        System.clearProperty("storage.dir");
        TestSupport.done();
    }

    /**
     * Builds the exact label the screen should show for a time in seconds, using the same
     * formatter, so the assertions hold in any time zone.
     */
    private static String lastBackupText(long seconds) {
        return "Last backup: " + UiUtils.formatDate(seconds, "E, dd MMM yyyy HH:mm");
    }

    @Test
    public void backingUpUploadsTheCompressedDatabaseWithProgressAndShowsTheNewTime() throws Exception {
        // A known earlier time, so the screen's first label can be checked and the new time shown
        // to be later.
        prefs.edit().putLong(AccountKeys.LAST_BACKUP_TIME, 1500000000L).apply();
        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        BackupActivity activity = controller.get();
        assertEquals(lastBackupText(1500000000L), ((TextView) activity.findViewById(R.id.tvLastBackup)).getText().toString());

        // The loading panel must be visible right after the click, before any queued background
        // work has run.
        activity.findViewById(R.id.btnBackup).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());
        TestSupport.background.runAll();
        TextView uploading = activity.findViewById(R.id.tvUploading);
        // Runs main-looper tasks one at a time, at most 20, until the progress label appears. This
        // lets the label be read before later tasks change it or hide the panel.
        for (int i = 0; i < 20 && !uploading.getText().toString().startsWith("Backing Up "); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The whole file has been sent, so progress reads 100.0%, with one decimal place.
        assertEquals("Backing Up 100.0%", uploading.getText().toString());
        // While the backup is still running, back is consumed and the screen stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Settling lets the upload finish. The stored time must now be later than 1500000000, and
        // the same activity must show it and have hidden the loading panel.
        TestSupport.settle();
        long stored = prefs.getLong(AccountKeys.LAST_BACKUP_TIME, -1);
        assertTrue(stored > 1500000000L);
        BackupActivity shown = controller.get();
        assertEquals(lastBackupText(stored), ((TextView) shown.findViewById(R.id.tvLastBackup)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.layoutLoading).getVisibility());

        // The uploaded object is downloaded from the uid's database/backup.db path and inflated.
        // It must equal the local database byte for byte, so the backup is the whole file in
        // zlib-compressed form.
        File restored = new File(context.getCacheDir(), "restored.db");
        FirebaseStorage.getInstance().getReference(AccountKeys.accountKey(FirebaseAuth.getInstance().getUid()))
                .child("database/backup.db").getFile(restored);
        assertArrayEquals(Files.readAllBytes(context.getDatabasePath(AccountKeys.DATABASE_NAME).toPath()),
                new InflaterInputStream(new FileInputStream(restored)).readAllBytes());
    }

    @Test
    public void aDatabaseThatCannotBeReadIsNotUploadedAsABackup() throws Exception {
        // A first, successful backup records a time to compare against after the failing one.
        BackupActivity first = Robolectric.buildActivity(BackupActivity.class).setup().get();
        first.findViewById(R.id.btnBackup).performClick();
        TestSupport.settle();
        long stored = prefs.getLong(AccountKeys.LAST_BACKUP_TIME, -1);

        // Deleting the database file leaves the next backup nothing it can read.
        assertTrue(context.getDatabasePath(AccountKeys.DATABASE_NAME).delete());
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.findViewById(R.id.btnBackup).performClick();
        TestSupport.settle();
        // The failure hides the panel, toasts backup_failed and keeps the time stored by the first
        // backup.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(context.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, prefs.getLong(AccountKeys.LAST_BACKUP_TIME, -1));
        // With no backup running, back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedUploadHidesTheLoadingPanelAsksForAConnectionAndLetsBackLeave() throws Exception {
        // storage.dir is set to a path beneath an ordinary file, so nothing can be created there
        // and the upload fails.
        File notAFolder = new File(context.getCacheDir(), "storage-file");
        Files.write(notAFolder.toPath(), new byte[]{1});
        System.setProperty("storage.dir", new File(notAFolder, "storage").getPath());
        prefs.edit().putLong(AccountKeys.LAST_BACKUP_TIME, 1500000000L).apply();
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();

        activity.findViewById(R.id.btnBackup).performClick();
        TestSupport.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        // An upload failure shows the connection message, not backup_failed, and keeps the earlier
        // time of 1500000000.
        assertEquals("Need Internet Connection to Upload Image.", ShadowToast.getTextOfLatestToast());
        assertEquals(1500000000L, prefs.getLong(AccountKeys.LAST_BACKUP_TIME, -1));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
