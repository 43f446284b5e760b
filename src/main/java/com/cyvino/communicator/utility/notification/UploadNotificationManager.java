package com.cyvino.communicator.utility.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyvino.communicator.R;

/**
 * Builds and posts one notification under its id. The caller fills the builder (texts, intent,
 * channel), then calls prepare() and postNotification(builder.build()).
 */
public class UploadNotificationManager {

    public final Context context;
    public final int id;
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;
    public String title;
    /** An alert that should interrupt (high importance channel) rather than a quiet one. */
    public boolean active;

    public UploadNotificationManager(Context context, int id) {
        this.context = context;
        this.id = id;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            builder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
        }
    }

    /** Null when the device has no notification service. */
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    /** Sets the icon and makes sure the builder's channel exists. */
    public void prepare() {
        builder.setSmallIcon(R.drawable.ic_launcher_background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = builder.build().getChannelId();
            if (notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        title != null ? title : context.getString(R.string.app_name),
                        active ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public void postNotification(Notification notification) {
        notificationManager.notify(id, notification);
    }
}
