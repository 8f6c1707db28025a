// Stand-in for Firebase Storage's StorageTask: the base of UploadTask and FileDownloadTask. It is
// a Task of the Tasks API that hands every call on to a real Task (the finished transfer), and
// adds progress listeners. Transfers here finish at once, so progress is reported once, with the
// final snapshot, on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public abstract class StorageTask<R> extends Task<R> {

    private final Task<R> task;
    private final R progress;

    StorageTask(Task<R> task, R progress) {
        this.task = task;
        this.progress = progress;
    }

    public StorageTask<R> addOnProgressListener(final OnProgressListener<? super R> listener) {
        if (progress != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }
        return this;
    }

    public StorageTask<R> addOnProgressListener(Activity activity, OnProgressListener<? super R> listener) {
        // The activity is ignored, so this listener still fires after the activity stops; the
        // library removes an activity-scoped listener when its activity stops.
        return addOnProgressListener(listener);
    }

    @Override
    public <C> Task<C> continueWithTask(Continuation<R, Task<C>> continuation) {
        return task.continueWithTask(continuation);
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public R getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> R getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Executor executor, OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Activity activity, OnSuccessListener<? super R> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }
}
