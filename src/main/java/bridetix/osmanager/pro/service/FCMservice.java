/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new registration token is stored in
 * the shared preferences file named by AccountKeys.PREFS_NAME, and the device is subscribed to the
 * all topic so topic messages reach it. For each incoming data message carrying both an event and
 * a command argument, the event name is mapped to a numeric case. Each case reads its own on/off
 * preference, which counts as true when never stored.
 */
package bridetix.osmanager.pro.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import bridetix.osmanager.pro.keys.AccountKeys;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

/**
 * Receives Firebase Cloud Messaging tokens and data messages.
 */
public class FCMservice extends FirebaseMessagingService {

    @Override
    public final void onNewToken(String refreshedToken) {
        // Saves the token locally
        SharedPreferences prefs = getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes asynchronously, so onNewToken continues without waiting for the disk write.
        prefs.edit().putString(AccountKeys.tokenKey, refreshedToken).apply();

        //register this app to all
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        super.onNewToken(refreshedToken);
    }

    // Handle data messages based on the event key
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences prefs;
        Map<String, String> replyMessage;

        // Notification-only messages have an empty data map and are ignored here.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCMX", "Message data payload: " + remoteMessage.getData());
            replyMessage = remoteMessage.getData();
        } else {
            return;
        }

        String messageID = String.valueOf(new Random().nextInt(99999) + 1);
        prefs = getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);

        //process remoteMessage

        if(!replyMessage.containsKey(AccountKeys.eventKey) || !replyMessage.containsKey(AccountKeys.commandArgKey)){
            return;
        }

        String event = replyMessage.get(AccountKeys.eventKey);
        String commandArg = replyMessage.get(AccountKeys.commandArgKey);

        // An event name not listed leaves -1, which no case below matches, so the message is
        // ignored; cmd_update, for example, becomes 2.
        int eventVal = -1;
        switch (event) {
            case "cmd_update":
                eventVal = 2;
                break;
            case "cmd_chprf":
                eventVal = 1;
                break;
            case "cmd_reminder":
                eventVal = 3;
                break;
            case "cmd_autosync":
                eventVal = 0;
                break;
        }

        switch (eventVal) {
            case 0: //AUTOSYNC
                // A missing preference counts as enabled, so auto-sync applies until it is turned
                // off.
                Boolean syncEvent = prefs.getBoolean(AccountKeys.autoSyncKey, true);
                if (syncEvent) {
                }
                break;
            case 1: //CHPRF
                break;
            case 2: //UPDATE
                Boolean appupEvent = prefs.getBoolean(AccountKeys.updateKey, true);
                if (!appupEvent) {
                    prefs.getBoolean(AccountKeys.reminderKey, true);
                }
                break;
            case 3: //REMINDER
                Boolean reminderEvent = prefs.getBoolean(AccountKeys.reminderKey, true);
                if (reminderEvent) {
                }
                break;
        }
    }


}
