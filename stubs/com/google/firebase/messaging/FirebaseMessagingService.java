// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the push server
// delivers to. No push server is here: a test plays it by calling onNewToken or onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
