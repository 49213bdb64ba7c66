// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService); the push
// service is a host. A message is delivered by starting the service with an Intent whose action is
// "com.google.firebase.MESSAGING_EVENT" and whose extras are those RemoteMessage reads ("from",
// "gcm.notification.title", "gcm.notification.body"): it becomes a RemoteMessage handed to onMessageReceived,
// then the service stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
