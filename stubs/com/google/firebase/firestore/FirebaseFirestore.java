// Stand-in for Cloud Firestore's FirebaseFirestore: a small working replacement of the server.
// Documents are kept in this process (path -> fields) and read back, written and merged by
// DocumentReference and CollectionReference.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    /** The server's documents by path; guarded by itself. */
    static final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public DocumentReference document(String path) {
        // Unlike Firestore, an odd segment count is accepted.
        return new DocumentReference(trim(path));
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(trim(path));
    }

    /** Empties the store, so that each test starts with a server holding nothing. */
    public static void reset() {
        synchronized (documents) {
            documents.clear();
        }
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }
}
