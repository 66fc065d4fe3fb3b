package com.gallerex.android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calrevia.efeventapp.R;

/**
 * Builds the app's notifications: download progress and push messages, each on its own channel
 * from Android O on.
 */
public class NotificationUtils extends ContextWrapper {

    private static final String DOWNLOAD_CHANNEL_ID = "downloads";
    private static final String MESSAGE_CHANNEL_ID = "messages";

    private NotificationManager manager;

    public NotificationUtils(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            getManager().createNotificationChannel(new NotificationChannel(MESSAGE_CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    private NotificationCompat.Builder build(String channelId, String title, String body, PendingIntent intent) {
        return new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(intent);
    }

    public NotificationCompat.Builder getAndroidChannelDownloadNotification(String title, String body, PendingIntent intent) {
        return build(DOWNLOAD_CHANNEL_ID, title, body, intent).setOnlyAlertOnce(true);
    }

    public NotificationCompat.Builder getDownloadNotification(String title, String body, PendingIntent intent) {
        return getAndroidChannelDownloadNotification(title, body, intent);
    }

    public NotificationCompat.Builder getAndroidChannelNotification(String title, String body, PendingIntent intent) {
        return build(MESSAGE_CHANNEL_ID, title, body, intent).setAutoCancel(true);
    }

    public NotificationCompat.Builder getDefaultNotification(String title, String body, PendingIntent intent) {
        return getAndroidChannelNotification(title, body, intent);
    }
}
