// Stand-in for Firebase Storage's UploadTask: a finished upload to the FirebaseStorage replacement.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public final class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(Task<TaskSnapshot> task, TaskSnapshot progress) {
        super(task, progress);
    }

    /** The upload's state; uploads finish at once, so the bytes sent are all the bytes. */
    public static final class TaskSnapshot {

        private final long byteCount;

        TaskSnapshot(long byteCount) {
            this.byteCount = byteCount;
        }

        public long getBytesTransferred() {
            return byteCount;
        }

        public long getTotalByteCount() {
            return byteCount;
        }
    }
}
