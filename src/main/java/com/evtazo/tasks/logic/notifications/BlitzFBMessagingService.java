/*
 * Shows a system notification for push messages that carry a notification payload, and otherwise
 * treats the message as data, enqueuing a background sync through SyncWorker's shared scheduler
 * when the data asks for it. Tapping the notification opens MainActivity, and the notification
 * clears itself.
 */
package com.evtazo.tasks.logic.notifications;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evtazo.tasks.R;
import com.evtazo.tasks.logic.sync.SyncWorker;
import com.evtazo.tasks.ui.activities.MainActivity;

import java.util.Random;

import app.core.AppPrefs;
import app.core.AppUtils;

import kotlin.text.StringsKt;

public final class BlitzFBMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getNotification() != null) {
            // Deal with Notification payload
            final Intent openIntent = new Intent(this, MainActivity.class);
            // The request code is the current time in milliseconds cast to int, keeping only its
            // low 32 bits, so successive messages usually get distinct PendingIntents.
            PendingIntent openPI = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), openIntent,
                    AppUtils.INSTANCE.applyPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT, false));
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            String channelId = getString(R.string.channel_push);
            RemoteMessage.Notification notification = remoteMessage.getNotification();

            // Falls back to the app name when the title is null or blank.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(notification.getTitle() == null || StringsKt.isBlank(notification.getTitle()) ? getString(R.string.app_name) : notification.getTitle())
                    .setContentText(notification.getBody())
                    .setDefaults(-1)
                    .setSmallIcon(R.mipmap.notification_icon_2)
                    .setColor(AppPrefs.INSTANCE.getAccentColor(this))
                    .setContentIntent(openPI)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                    .setAutoCancel(true);

            // The id is negated after adding 1 to a value from 0 to 99, so it falls between -100
            // and -1; for example nextInt returning 41 gives id -42.
            notificationManager.notify(-(new Random().nextInt(100)+1), builder.build());
        } else {
            // Deal with data payload
            if("true".equals(remoteMessage.getData().get("sync_now"))) {
                // Only the exact string "true" under sync_now triggers the sync; a missing key or
                // any other value is ignored, since equals is called on the literal.
                SyncWorker.scheduler.enqueueSync(getApplicationContext());
            }
        }
    }
}
