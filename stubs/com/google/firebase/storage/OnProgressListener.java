// Stand-in for Firebase Storage's OnProgressListener: told a transfer's progress snapshot.
package com.google.firebase.storage;

public interface OnProgressListener<T> {

    void onProgress(T snapshot);
}
