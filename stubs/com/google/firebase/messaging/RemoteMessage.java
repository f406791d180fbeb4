// Stand-in for Firebase's push RemoteMessage: a message built from the extras of the intent that
// started the messaging service, using the push wire format's "gcm.notification.*" keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class RemoteMessage {

    static final String KEY_BODY = "gcm.notification.body";
    static final String KEY_TITLE = "gcm.notification.title";
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        Bundle b = extras != null ? extras : new Bundle();
        String body = b.getString(KEY_BODY);
        notification = body != null ? new Notification(b.getString(KEY_TITLE), body) : null;
        for (String key : b.keySet()) {
            Object value = b.get(key);
            if (value instanceof String && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, (String) value);
            }
        }
    }

    /** The notification payload, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /** The string extras other than the notification keys. */
    public Map<String, String> getData() {
        return data;
    }
}
