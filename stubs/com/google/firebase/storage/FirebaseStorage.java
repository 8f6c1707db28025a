// Stand-in for Firebase Storage's FirebaseStorage: a small working replacement of the server.
// Objects are files under one local folder: the system property "storage.dir" when set,
// else "firebase-storage" in the temporary folder.
package com.google.firebase.storage;

import java.io.File;

public final class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path.replaceAll("^/+|/+$", ""));
    }

    static File folder() {
        return new File(System.getProperty("storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
    }

    /** Deletes every stored object, so that each test starts with a server holding nothing. */
    public static void reset() {
        delete(folder());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
