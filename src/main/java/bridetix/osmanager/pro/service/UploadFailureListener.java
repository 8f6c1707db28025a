package bridetix.osmanager.pro.service;

import bridetix.osmanager.pro.service.OnFailureListener;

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
