// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a delivered push message,
// read from the delivering Intent's extras: "from" (the sender), "gcm.notification.title" and
// "gcm.notification.body" (the notification; getNotification() is null when both are absent).
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TITULO = "gcm.notification.title";
    public static final String EXTRA_CORPO = "gcm.notification.body";

    private final String from;
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            extras = Bundle.EMPTY;
        }
        from = extras.getString(EXTRA_FROM);
        String titulo = extras.getString(EXTRA_TITULO);
        String corpo = extras.getString(EXTRA_CORPO);
        notification = titulo == null && corpo == null ? null : new Notification(titulo, corpo);
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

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
}
