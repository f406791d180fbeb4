// Stand-in for Firebase's push RemoteMessage: a message built from the extras of the intent that
// started the messaging service, using the push wire format's "gcm.notification.body" key.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    static final String KEY_BODY = "gcm.notification.body";

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String body = extras != null ? extras.getString(KEY_BODY) : null;
        // Only the body key counts here, while the real class also builds a notification from a
        // title alone.
        notification = body != null ? new Notification(body) : null;
    }

    /** The notification payload, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }
}
