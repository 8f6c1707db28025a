/*
 * Clears SyncTask's shared uploading flag when the upload or download-URL chain fails.
 */
package bridetix.osmanager.pro.service;

import com.google.android.gms.tasks.OnFailureListener;

final class UploadFailureListener implements OnFailureListener {

    private final SyncTask task;

    UploadFailureListener(SyncTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Exception exception) {
        task.uploading = false;
    }
}
