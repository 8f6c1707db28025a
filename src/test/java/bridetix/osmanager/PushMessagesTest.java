/*
 * Checks the push-message service under Robolectric. A new token must be stored in the shared
 * preferences and followed by a log line saying the topic subscription succeeded. After that, a
 * run of data messages must leave those preferences exactly as they were, and each message that
 * carries any data must add one entry under the FCMX log tag.
 */
package bridetix.osmanager;

import android.content.Context;
import android.content.SharedPreferences;

import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.service.FCMservice;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Builds a data-only message. A null event or argument leaves that key out of the map entirely
     * instead of storing a null, so the service sees the key as missing.
     */
    private static RemoteMessage message(String event, String argument) {
        Map<String, String> data = new HashMap<>();
        if (event != null) data.put(AccountKeys.eventKey, event);
        if (argument != null) data.put(AccountKeys.commandArgKey, argument);
        return new RemoteMessage(data);
    }

    /** The push server's part: a new token, then data messages with and without an event and argument. */
    @Test
    public void aNewTokenIsKeptAndSubscribedAndDataMessagesAreReadWithoutChangingAnything() {
        FCMservice service = Robolectric.buildService(FCMservice.class).create().get();
        SharedPreferences prefs = service.getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE);

        service.onNewToken("token-1");
        assertEquals("token-1", prefs.getString(AccountKeys.tokenKey, null));
        assertEquals("Subscribe to topic: all succeeded.", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

        // Copied into a new map so the final assertion compares a fixed snapshot against a fresh
        // getAll taken after every message has been handled.
        Map<String, ?> before = new HashMap<>(prefs.getAll());
        // Eight messages are sent in all: these five carry both keys, the next two carry one key
        // each, and the last is empty. The seven with data account for the seven expected FCMX
        // entries.
        for (String event : new String[]{AccountKeys.keyCmdAutosync, "cmd_chprf", "cmd_update", "cmd_reminder", "cmd_other"}) {
            service.onMessageReceived(message(event, "1"));
        }
        service.onMessageReceived(message("cmd_update", null));
        service.onMessageReceived(message(null, "1"));
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap()));
        assertEquals(before, prefs.getAll());
        // every message with data is read (logged); the empty one is dropped before that
        assertEquals(7, ShadowLog.getLogsForTag("FCMX").size());
    }
}
