// Stand-in for Firebase Auth's FirebaseUser: the signed-in user's id and how they signed in
// (no providers for an anonymous user, else "google.com" or "facebook.com").
package com.google.firebase.auth;

import java.util.List;

public final class FirebaseUser {

    private final String uid;
    private final List<String> providers;

    FirebaseUser(String uid, List<String> providers) {
        this.uid = uid;
        this.providers = providers;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getProviders() {
        return providers;
    }
}
