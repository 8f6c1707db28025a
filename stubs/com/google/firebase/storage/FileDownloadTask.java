// Stand-in for Firebase Storage's FileDownloadTask: a finished download of a stored object into a
// local file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public final class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Task<TaskSnapshot> task, TaskSnapshot progress) {
        super(task, progress);
    }

    /** The download's state; the caller reads nothing from it. */
    public static final class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
