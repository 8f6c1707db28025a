// Stand-in for Cloud Firestore's CollectionReference: adds documents with a fresh id to a
// collection of the FirebaseFirestore replacement.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public final class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<DocumentReference> add(Map<String, Object> fields) {
        DocumentReference document = new DocumentReference(
                path + "/" + UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        document.set(fields);
        return Tasks.forResult(document);
    }
}
