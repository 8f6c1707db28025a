package bridetix.osmanager.pro.service;

import com.google.firebase.storage.aj;
import com.google.firebase.storage.h;

final class UploadProgressListener implements h {

    private final SyncTask task;

    UploadProgressListener(SyncTask task) {
        this.task = task;
    }

    @Override
    public final void a(Object o) {
        aj.a_2 taskSnapshot = (aj.a_2) o;
        long totalBytes = taskSnapshot.this$0$.i_3;
        float progress = (float) taskSnapshot.a / totalBytes * 100.0F;
        int currentProgress = Math.round(progress);

    }
}
