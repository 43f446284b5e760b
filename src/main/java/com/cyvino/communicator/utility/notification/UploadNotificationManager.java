package com.cyvino.communicator.utility.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;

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
    /** The id of the last upload notification set up; the upload workers post under it. */
    public static int notificationId;
    /** Percent sent of an upload. */
    public int progress;
    /**
     * What show() posts: the text under the title, the screen a tap opens, whether a tap dismisses
     * it and whether it joins the app's group.
     */
    public String message;
    public Intent contentIntent;
    public boolean autoCancel;
    public boolean groupEnabled;
    /** Keeps the ids of one kind of notification apart from the others' (null for most). */
    public String tag;
    /** The channel the caller chose; prepare() posts on its variant for the sound and vibrate settings. */
    private String channelId;

    public UploadNotificationManager(Context context, int id) {
        this.context = context;
        this.id = id;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            builder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
        }
    }

    /**
     * An upload's progress notification (the media upload workers) on the given channel; its id
     * becomes notificationId, which the workers post under.
     */
    public UploadNotificationManager(Context context, int id, String channelId) {
        this(context, id);
        notificationId = id;
        builder = new NotificationCompat.Builder(context, channelId).setOnlyAlertOnce(true);
    }

    /**
     * As the chat message services call it: id first. A chat message's row id starts at 1 as a
     * push's does in its own table, so chat notifications are posted under their own tag.
     */
    public UploadNotificationManager(int id, Context context) {
        this(context, id);
        tag = "chat";
    }

    /** Posts the title and message; a tap opens contentIntent. */
    public void show() {
        builder.setContentTitle(title).setContentText(message).setAutoCancel(autoCancel);
        if (contentIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if (groupEnabled) {
            builder.setGroup(context.getPackageName());
        }
        prepare();
        postNotification(builder.build());
    }

    /** Shows the upload's progress (percent sent) with the text under the title. */
    public void updateProgress(String text, int progress) {
        builder.setContentTitle(title).setContentText(text).setProgress(100, progress, false).setOngoing(true);
        prepare();
        postNotification(builder.build());
    }

    /** Turns the upload's notification into the failure one, dismissed when tapped. */
    public void notifyUploadFailed() {
        builder.setContentTitle(title).setContentText(context.getString(R.string.label_media_upload_failed))
                .setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
        prepare();
        postNotification(builder.build());
    }

    /** Null when the device has no notification service. */
    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    /**
     * Sets the icon and the sound and vibration that the settings ask for (whatever defaults the
     * caller set), and makes sure the builder's channel exists. On Android 8+ a channel's sound and
     * vibration are fixed once it is created, so each combination posts on its own channel.
     */
    public void prepare() {
        boolean sound = Pref.getInstance().getSoundSettings();
        boolean vibrate = Pref.getInstance().getVibrateSettings();
        builder.setSmallIcon(R.drawable.ic_launcher_background)
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelId == null) {
                channelId = builder.build().getChannelId();
            }
            String settingsChannelId = channelId + (sound ? "" : "_silent") + (vibrate ? "_vibrate" : "");
            builder.setChannelId(settingsChannelId);
            if (notificationManager.getNotificationChannel(settingsChannelId) == null) {
                NotificationChannel channel = new NotificationChannel(settingsChannelId,
                        title != null ? title : context.getString(R.string.app_name),
                        active ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
                if (!sound) {
                    channel.setSound(null, null);
                }
                channel.enableVibration(vibrate);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public void postNotification(Notification notification) {
        notificationManager.notify(tag, id, notification);
    }
}
