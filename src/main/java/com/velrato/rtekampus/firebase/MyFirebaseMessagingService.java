/*
 * Handles incoming Firebase data messages. Each message is stored through Constants. If the
 * notification list is open, it is told to refresh; otherwise a system notification is posted.
 * sendNotification builds a tap intent that opens MainActivity with the message type, raises the
 * stored unread count, and pushes that count to RteActivity's handler and the launcher badge. On
 * API 26+ it also creates a channel named after the title before posting. The static handlers on
 * NotificationFragment and RteActivity are the shared state that links this service to the UI.
 */
package com.velrato.rtekampus.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.ui.MainActivity;
import com.velrato.rtekampus.ui.NotificationActivity;
import com.velrato.rtekampus.ui.NotificationFragment;
import com.velrato.rtekampus.ui.RteActivity;
import com.velrato.rtekampus.utils.BadgeUtils;
import com.velrato.rtekampus.utils.Constants;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Constants.showLog("onMessageReceived: From: " + remoteMessage.getFrom());
        Map<String, String> map = remoteMessage.getData();
        String notificationBody = map.get("body");
        String type = map.get("type");
        if (remoteMessage.getData() != null) {
            // The message is saved whether or not a system notification follows, so the stored
            // list includes messages that arrive while the list is on screen.
            Constants.saveNotification(notificationBody, type, this);
            String composeText = new Gson().toJson(remoteMessage.getData());
            Constants.showLog("Message Notification Body: " + composeText);
            // When the list is open, the refresh replaces a system notification, and this branch
            // changes no unread count or badge.
            if (NotificationFragment.refreshNotifications != null && NotificationActivity.isNotifSelected) {
                NotificationFragment.refreshNotifications.sendEmptyMessage(0);
            } else {
                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("body");
                String objtype = remoteMessage.getData().get("type");
                sendNotification(title, body, objtype);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void sendNotification(String title, String messageBody, String messageType) {
        // Each title gets its own channel id; for example, the title "Exam" gives "rteu_Exam".
        String id_channel = "rteu_" + title;
        String name_channel = getString(R.string.app_name) + " Notifications";
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", messageType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Casting the current time to int keeps its low 32 bits. That value is both the request
        // code and the notification id, so each message gets its own PendingIntent and does not
        // replace an earlier notification.
        int notifyID = (int) System.currentTimeMillis();
        // FLAG_ONE_SHOT lets this PendingIntent fire once. CLEAR_TOP removes any activities
        // stacked above an existing MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyID /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, id_channel)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);

        // The stored count is read and incremented once, then the same value is used three times.
        // For example, a stored 4 becomes 5 for the handler message, the saved preference and the
        // badge.
        int notifCount = Constants.getNotifCount(this) + 1;
        if (RteActivity.setNotifHandler != null) {
            // The count travels as the message's what value.
            RteActivity.setNotifHandler.sendEmptyMessage(notifCount);
        }
        Constants.saveNotifCount(this, notifCount);
        BadgeUtils.setBadge(this, notifCount);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 on. Re-creating an existing channel id on later messages
        // does not reset the sound or importance it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(id_channel, name_channel, NotificationManager.IMPORTANCE_DEFAULT);
            // From API 26 the channel's sound plays, not the builder's.
            notificationChannel.setSound(defaultSoundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // This posts under the time-based id, so one notification is posted per message.
        notificationManager.notify(/*notification id*/notifyID, notificationBuilder.build());
    }
}
