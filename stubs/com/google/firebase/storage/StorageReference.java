// Stand-in for Firebase Storage's StorageReference: one object path of the FirebaseStorage
// replacement. Uploads really write the bytes to the storage folder, downloads copy them back,
// and the download URL is the stored file's file: URI (which Glide loads).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path + "/" + name);
    }

    /** Uploads a file: URI (the callers hand Uri.fromFile). */
    public UploadTask putFile(Uri uri) {
        try (InputStream in = new FileInputStream(uri.getPath())) {
            return upload(in);
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e), null);
        }
    }

    public UploadTask putBytes(byte[] bytes) {
        return upload(new ByteArrayInputStream(bytes));
    }

    public FileDownloadTask getFile(File destination) {
        // A missing object fails here, and in getDownloadUrl, with FileNotFoundException; the
        // library reports a StorageException with its object-not-found code.
        try (InputStream in = new FileInputStream(stored())) {
            copy(in, destination);
            FileDownloadTask.TaskSnapshot snapshot = new FileDownloadTask.TaskSnapshot();
            return new FileDownloadTask(Tasks.forResult(snapshot), snapshot);
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(e), null);
        }
    }

    public Task<Uri> getDownloadUrl() {
        File file = stored();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private UploadTask upload(InputStream in) {
        try {
            // The bytes are copied on the calling thread before the task is returned, whereas the
            // library uploads in the background.
            UploadTask.TaskSnapshot snapshot = new UploadTask.TaskSnapshot(copy(in, stored()));
            return new UploadTask(Tasks.forResult(snapshot), snapshot);
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e), null);
        }
    }

    private File stored() {
        return new File(FirebaseStorage.folder(), path);
    }

    private static long copy(InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        long count = 0;
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; count += n) {
                out.write(buffer, 0, n);
            }
        }
        return count;
    }
}
