// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscription. No push server is
// here, so a subscription is accepted at once and logged as the SDK logs it (tag "FirebaseMessaging").
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "Subscribe to topic: " + topic + " succeeded.");
        return Tasks.forResult(null);
    }
}
