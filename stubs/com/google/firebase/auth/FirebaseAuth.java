// Stand-in for Firebase Auth's FirebaseAuth: a plain sign-in service kept in this process.
// Signing in anonymously makes a fresh user (or keeps the current anonymous one); a Google or
// Facebook credential signs in the same user each time it is given; a Google ID token whose "exp"
// has passed is refused, as the server refuses it. Each sign-in is told to the
// account service (firestore.AccountService), which creates a new user's account document.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.AccountService;

import org.json.JSONObject;

import java.util.Collections;
import java.util.UUID;

public final class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = currentUser;
        if (user != null && user.getProviders().isEmpty()) {
            return Tasks.forResult(new AuthResult(user));
        }
        return signIn(new FirebaseUser(UUID.randomUUID().toString().replace("-", ""),
                Collections.<String>emptyList()), null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // A Facebook token is taken as given, whereas Firebase checks it with Facebook.
        String subject = credential.token;
        String email = null;
        boolean expired = false;
        if (GoogleAuthProvider.PROVIDER_ID.equals(credential.provider)) {
            // A Google ID token is a JWT: its "sub" names the Google account, "email" its address.
            try {
                // Only the payload is read and the signature is not checked, unlike Firebase,
                // whose server verifies it.
                JSONObject claims = new JSONObject(new String(
                        Base64.decode(credential.token.split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
                subject = claims.getString("sub");
                email = claims.optString("email", null);
                expired = claims.optLong("exp", Long.MAX_VALUE) < System.currentTimeMillis() / 1000L;
            } catch (Exception notAJwt) {
                // any other token string stands for the account by itself
            }
        }
        if (expired) {
            return Tasks.forException(new IllegalArgumentException(
                    "ERROR_INVALID_CREDENTIAL: The supplied auth credential has expired."));
        }
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + subject).getBytes())
                .toString().replace("-", "");
        return signIn(new FirebaseUser(uid, Collections.singletonList(credential.provider)), email);
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(FirebaseUser user, String email) {
        currentUser = user;
        AccountService.onSignIn(user.getUid(), email);
        return Tasks.forResult(new AuthResult(user));
    }
}
