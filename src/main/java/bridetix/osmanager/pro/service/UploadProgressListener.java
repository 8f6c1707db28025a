/*
 * Turns each upload progress snapshot into a whole percentage, e.g. 512 of 2048 bytes gives 25.
 */
package bridetix.osmanager.pro.service;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

final class UploadProgressListener implements OnProgressListener {

    private final SyncTask task;

    UploadProgressListener(SyncTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(Object o) {
        UploadTask.TaskSnapshot taskSnapshot = (UploadTask.TaskSnapshot) o;
        long totalBytes = taskSnapshot.getTotalByteCount();
        // With a total of 0, the float division yields NaN or infinity instead of throwing.
        float progress = (float) taskSnapshot.getBytesTransferred() / totalBytes * 100.0F;
        int currentProgress = Math.round(progress);

    }
}
