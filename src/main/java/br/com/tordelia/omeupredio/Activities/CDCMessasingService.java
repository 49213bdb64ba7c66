/*
 * Receives Firebase Cloud Messaging messages and turns any that carry a notification payload into
 * a system notification. Tapping the notification opens AvisosActivity with the message's title
 * and body as extras. onMessageReceived drops data-only messages and hands the payload's body and
 * title to sendNotification2. sendNotification2 first registers CHANNEL_ID through
 * createNotificationChannel2, then builds a PendingIntent and posts through NotificationManager.
 * On API 26 and up it posts under NOTIFICATION_ID, and below that under id 0. Either way a new
 * message replaces the one shown before instead of stacking.
 */
package br.com.tordelia.omeupredio.Activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import br.com.tordelia.omeupredio.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CDCMessasingService extends FirebaseMessagingService {

    private static final String TAG = "CDCMessasingService";
    /**
     * Channel id used both when registering the channel and when building notifications;
     * registering an existing id again does not create a second channel.
     */
    private final String CHANNEL_ID = "personal_notifications2";
    /**
     * Fixed notification id, so each notify with it replaces the notification already shown under
     * the same id.
     */
    private final int NOTIFICATION_ID = 2;

    public CDCMessasingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Null for data-only messages, which the check below uses to skip showing anything.
        RemoteMessage.Notification notification = remoteMessage.getNotification()    ;
        String Title="";

        Log.d(TAG, "From:" + remoteMessage.getFrom());
        if (notification == null) {
            return; // mensagem só de dados: não há aviso a mostrar
        }
        Log.d(TAG, "Message Body:" + remoteMessage.getNotification().getBody());

        // The empty Title argument is not read by the sender; the third and fourth arguments
        // supply the shown body and title.
        sendNotification2(notification,Title, remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
    }

    /**
     * Builds one NotificationCompat notification for every version, with big-text style,
     * auto-cancel and sound. On API levels above 26 it registers CHANNEL_ID through
     * createNotificationChannel and again inline before posting under NOTIFICATION_ID.
     */
    private void sendNotification(RemoteMessage.Notification notification,String Title,String Body,String Title2) {
        createNotificationChannel();

        int color = getResources().getColor(R.color.colorAccent);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String Title3=Title2;
        // Null title or body become empty strings so the trim calls below cannot throw.
        if(Title3==null){Title3 ="";}
        if(Body==null){Body ="";}

        Intent intent = new Intent(this, AvisosActivity.class);
        intent.putExtra("body", Body.trim());
        intent.putExtra("title", Title3.trim());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with the latest message; FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE
        // stops the receiver from altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this ,
                0 ,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(Title3.trim())/* Tiutlo */
                .setContentText(Body.trim())
                .setAutoCancel(true)   /* Remove ao clicar. */
                .setSmallIcon(R.mipmap.ic_launcher)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Body.trim()))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // The last setSound call wins, so the alarm tone replaces the notification tone set in the
        // chain above.
        noBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Personal Notifications",NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Include all the personal notifications");
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID , noBuilder.build());
    }

    /**
     * Chooses the builder by platform version. On API 26 and up a platform Notification is built
     * on CHANNEL_ID with title, text and tap intent only. Below that NotificationCompat adds big
     * text, auto-cancel and the alarm sound.
     */
    private void sendNotification2(RemoteMessage.Notification notification,String Title,String Body,String Title2) {
        // Must run before notify, because on API 26 and up a notification posted to an
        // unregistered channel is not shown.
        createNotificationChannel2();

        int color = getResources().getColor(R.color.colorAccent);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String Title3=Title2;
        if(Title3==null){Title3 ="";}
        if(Body==null){Body ="";}

        Intent intent = new Intent(this, AvisosActivity.class);
        intent.putExtra("body", Body.trim());
        intent.putExtra("title", Title3.trim());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent =PendingIntent.getActivity(
                this ,
                0 ,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification2 =  new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(Title3.trim())/* Tiutlo */
                    .setContentText(Body.trim())
                    .setContentIntent(pendingIntent)
                    .build();
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                notificationManager.notify(NOTIFICATION_ID , notification2);

        }
        else {
            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(Title3.trim())/* Tiutlo */
                    .setContentText(Body.trim())
                    .setAutoCancel(true)   /* Remove ao clicar. */
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Body.trim()))
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            noBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // Older versions post under id 0, so they replace each other but not a notification
            // posted with NOTIFICATION_ID.
            notificationManager.notify(0 , noBuilder.build());
        }
    }

    /**
     * Registers the channel only on API levels above 26, so on API 26 itself this creates nothing.
     */
    public void createNotificationChannel(){
        // versão do Android é superior a 8.0 (Oreo)?
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
            // cria o objeto NotificationChannel
            // usando nosso ID, um nome amigável e um nível de importância de notificação
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Personal Notifications",NotificationManager.IMPORTANCE_DEFAULT);
            // uma descrição amigável da finalidade do canal
            channel.setDescription("Include all the personal notifications");
            // cria o canal usando o NotificationManager
            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Covers API 26 and up, matching the version branch in sendNotification2 that needs the
     * channel.
     */
    private void createNotificationChannel2(){
        // Versões do Android >=8.0 precisam criar um CANAL de notificação
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // informações do canal
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Personal Notifications",importance);
            channel.setDescription("Include all the personal notifications");

            // Registra o canal no sistema
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
