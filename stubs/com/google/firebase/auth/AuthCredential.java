// Stand-in for Firebase Auth's AuthCredential: a provider's token handed to signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
