// Part of the Cloud Firestore replacement, not a Firebase class: the account service's side that
// the app waits for. When a user signs in (FirebaseAuth tells it) and has no account document yet,
// the service creates users/<uid> with the account id, the email when known, and account_setup 1;
// the client polls for that document and never writes it first.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public final class AccountService {

    private AccountService() {
    }

    public static void onSignIn(String uid, String email) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("_accountid", uid);
        if (email != null) {
            fields.put("email", email);
        }
        fields.put("account_setup", 1L);
        synchronized (FirebaseFirestore.documents) {
            if (!FirebaseFirestore.documents.containsKey("users/" + uid)) {
                FirebaseFirestore.documents.put("users/" + uid, fields);
            }
        }
    }
}
