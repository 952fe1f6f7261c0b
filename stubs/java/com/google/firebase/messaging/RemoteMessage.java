/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (real SDK not usable here): a message over its
 * Bundle; the notification's body is the extra "gcm.notification.body", and a message without it is
 * data-only, with no notification.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Notification getNotification() {
        return bundle.containsKey("gcm.notification.body") ? new Notification() : null;
    }

    public class Notification {
        public String getBody() {
            return bundle.getString("gcm.notification.body");
        }
    }
}
