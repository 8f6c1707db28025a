package bridetix.osmanager.pro.service;

import android.content.SharedPreferences;
import android.net.Uri;

import bridetix.osmanager.pro.keys.AccountKeys;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class OnUploadCompleteListener implements OnCompleteListener<Uri> {

    private final SyncTask task;

    OnUploadCompleteListener(SyncTask task) {
        this.task = task;
    }

    /**
     * Runs whether or not the upload and URL steps succeeded. The backup time is stored only on
     * success.
     */
    @Override
    public final void onComplete(Task<Uri> task) {
        if (task.isSuccessful()) {

            task.getResult();

            // remember the time of the last backup, in seconds
            long currentTime = System.currentTimeMillis() / 1000;

            // SyncTask compares this value with its interval, so a successful upload postpones the
            // next backup by one full window.
            SharedPreferences.Editor prefsEditor = this.task.prefs.edit();
            prefsEditor.putLong(AccountKeys.LAST_BACKUP_TIME,currentTime).apply();

        }
        // the job is done once the upload has ended; a failed upload asks to be run again
        this.task.uploading = false;
        this.task.jobFinished(this.task.jobParameters, !task.isSuccessful());
    }
}
