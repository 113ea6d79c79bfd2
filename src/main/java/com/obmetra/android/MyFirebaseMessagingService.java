package com.obmetra.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obmetra.android.service.SyncService;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles FCM messages: data payloads may post a notification, then the sync service is started.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String fromMessage = "From: " + remoteMessage.getFrom();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            String payloadMessage = "Message data payload: " + remoteMessage.getData();
            handleDataMessage(remoteMessage);

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String bodyMessage = "Message Notification Body: " + remoteMessage.getNotification().getBody();
        }

        // SyncService starts on every device except when Build.ID starts with "HUAWEI" on Android
        // O or later.
        if(!Build.ID.startsWith("HUAWEI") || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, SyncService.class);
            try {
                startService(intent);
            } catch (IllegalStateException e) {
                // Android O and later refuse it while the app is in the background; the sync then
                // waits for a later start, as it does on the devices left out above.
            }
        }
    }

    private void handleDataMessage(RemoteMessage remoteMessage) {
        GlobalState globalState = (GlobalState) getApplication();
        // Only "newThread" and "newThreadReply" post anything; other types are ignored.
        String type = remoteMessage.getData().get("type");

        if(StringUtils.equals(type, "newThread")) {
            String postId = remoteMessage.getData().get("postId");

            // An empty postId falls back to "1"; a non-numeric one throws NumberFormatException.
            String idString = StringUtils.isBlank(postId) ? "1" : postId;
            // Non-negative ids map into 1000000..1999999, so a repeat for the same post replaces
            // its notification; postId 2345678 gives 1345678.
            int notificationId = Integer.parseInt(idString) % 1000000 + 1000000;

            // Nothing is shown when the sender is this user, or when the message gender matches
            // getGender.
            if(StringUtils.equals(remoteMessage.getData().get("userId"), "" + globalState.getUserId())) {
                return;
            }
            if(StringUtils.equals("" + globalState.getGender(), remoteMessage.getData().get("gender"))) {
                return;
            }

            showNotification(notificationId,
                    remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("content"));

        } else if(StringUtils.equals(type, "newThreadReply")) {
            String postId = remoteMessage.getData().get("postId");
            // The same fallback as above; this branch has no user or gender filter.
            int notificationId = Integer.parseInt(StringUtils.isBlank(postId) ? "1" : postId) % 1000000 + 1000000;
            String userId = remoteMessage.getData().get("userId");
            showNotification(
                    notificationId,
                    remoteMessage.getData().get("title"),
                    remoteMessage.getData().get("content"));
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void showNotification(int notificationId, String title, String content) {
        Intent intent = new Intent(this, TabbedMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this tap intent be sent only once; it carries no extras, so a tap
        // just opens the main tabs.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        GlobalState globalState = (GlobalState)getApplication();

        // On Android O and later the notification is dropped unless a channel with exactly this id
        // exists.
        String channelId = GlobalState.CHANNEL_ID;
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(globalState.getDefaultIcon(MyFirebaseMessagingService.this));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Since android Oreo notification channel is needed.
        GlobalState.createNotificationChannel(notificationManager);

        // A later notification with the same id replaces the earlier one.
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }
}
