// Stand-in for Cloud Firestore's DocumentReference: reads, writes and merges one document of the
// FirebaseFirestore replacement. Whole numbers are stored as Long, as Firestore stores them.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<DocumentSnapshot> get() {
        synchronized (FirebaseFirestore.documents) {
            Map<String, Object> fields = FirebaseFirestore.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(fields == null ? null : new HashMap<>(fields)));
        }
    }

    void set(Map<String, Object> fields) {
        synchronized (FirebaseFirestore.documents) {
            FirebaseFirestore.documents.put(path, stored(fields));
        }
    }

    /** Merges the fields into the document; fails when there is no document, as Firestore does. */
    public Task<Void> update(Map<String, Object> fields) {
        synchronized (FirebaseFirestore.documents) {
            Map<String, Object> document = FirebaseFirestore.documents.get(path);
            if (document == null) {
                return Tasks.forException(new IllegalStateException("NOT_FOUND: no document to update: " + path));
            }
            document.putAll(stored(fields));
        }
        return Tasks.forResult(null);
    }

    private static Map<String, Object> stored(Map<String, Object> fields) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            // Float is kept as is, unlike Firestore, which reads any floating value back as
            // Double.
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                value = ((Number) value).longValue();
            }
            copy.put(field.getKey(), value);
        }
        return copy;
    }
}
