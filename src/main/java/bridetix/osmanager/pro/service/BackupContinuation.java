/*
 * Links a finished upload to a request for the uploaded file's download URL. On success it returns
 * that URL task; otherwise it rethrows the upload's exception so the chained task fails too.
 */
package bridetix.osmanager.pro.service;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

final class BackupContinuation implements Continuation {

    private final SyncTask task;
    private final StorageReference reference;

    BackupContinuation(SyncTask task, StorageReference reference) {
        this.task = task;
        this.reference=reference;
    }

    @Override
    public final Object then(Task task) throws Exception {
        if(task.isSuccessful()){
            return this.reference.getDownloadUrl();
        }

        throw task.getException();
    }
}
