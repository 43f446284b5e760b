/*
 * Posts and updates one status notification for a media transfer. The constructor first registers
 * the notification channels and groups, then makes the builder on the "Media" channel and applies
 * the icon, timestamp and priority once. The pending, progress, completed and failed methods each
 * set builder fields and post the result under the same notificationId. Each post therefore
 * replaces the previous one. The title must be set through setTitle before the progress, completed
 * or failed calls, because those read it.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

public class TransferNotifier {
    public NotificationManager notificationManager;
    public i0.o_2.e_2 builder;
    /**
     * Every post calls notify with this id, so each show call replaces the earlier notification
     * instead of adding a new one.
     */
    public int notificationId = 0;

    public String title;
    public String defaultTitle = "ContentTitle";
    public String contentText = "";

    /**
     * Holds the last percentage computed by updateProgress and stays -1 until that method first
     * runs.
     */
    public int progress = -1;
    // High notification priority
    public int priority = 1;
    public boolean ongoing = false;

    public ArrayList<String> pendingActions = new ArrayList<>();
    public Context context;

    public TransferNotifier(Context context, int notificationId) {
        this.notificationId = notificationId;
        this.context = context;
        notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are created before the builder, which is bound to the "Media" channel id
        // registered there. From API 26 on, a notification needs an existing channel to be shown.
        createChannels();
        builder = new i0.o_2.e_2(this.context, "Media");
        initBuilder();
    }

    public final void createChannels() {
        // Channels and channel groups exist only from API 26, so older versions skip all of this
        // setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String groupName1 =  context.getString(Strings.assignedGroupName);
            String groupDescription1 =  context.getString(Strings.assignedGroupDescription);

            // The group name string also serves as the group id, and setGroup on the channels
            // below must pass that same string to join the group.
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupName1, groupDescription1));

            String groupName2 =  context.getString(Strings.messagesGroupName);
            String groupDescription2 =  context.getString(Strings.messagesGroupDescription);
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(groupName2, groupDescription2));

            String channelName = context.getString(Strings.assignedChannelName);
            String description = context.getString(Strings.assignedChannelDescription);
            String channelId = "Assigned To";
            NotificationChannel channel1 = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel1.setDescription(description);
            channel1.setLightColor(Color.RED);
            channel1.setGroup(groupName1);

            String channelId2 = "MESSAGES";
            String channelName2 = "Messages";
            NotificationChannel channel2 = new NotificationChannel(channelId2, channelName2, NotificationManager.IMPORTANCE_DEFAULT);
            channel2.setDescription("Message Group Description");
            channel2.setLightColor(Color.BLUE);
            channel2.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel2.setGroup(groupName2);

            NotificationChannel notificationChannel = new NotificationChannel("Media", "Media", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            notificationChannel.setDescription("Media Group  Description");
            notificationChannel.setShowBadge(false);
            notificationChannel.setLightColor(Color.BLUE);

            notificationManager.createNotificationChannel(channel1);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationManager.createNotificationChannel(channel2);
        }
    }

    public void showPending(long max, long progress) {
        builder.J(context.getString(Strings.processing));
        // The percentage is computed with integer math, multiplying before dividing; for example,
        // max 2048 and progress 512 give 25. A max of 0 yields 100 instead of dividing by zero.
        builder.C(100, max == 0 ? 100 : (int) (progress * 100 / max), false);
        builder.z(true);
        builder.h("Media");
        Notification notification = builder.c();
        postNotification(notification);
    }

    public void showCompleted() {
        builder.n(title);
        builder.m(context.getString(Strings.completed));
        builder.J(null);
        builder.C(0, 0, false);
        builder.z(false);
        builder.h("Media");
        Notification notification = builder.c();
        // The flag is added to the notification after it is built, so tapping it dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        postNotification(notification);
    }

    public void showFailed() {
        builder.n(title);
        builder.m(context.getString(Strings.failed));
        builder.J(null);
        builder.C(0, 0, false);
        builder.z(false);
        builder.h("Media");

        Notification notification = builder.c();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        postNotification(notification);
    }

    public void updateProgress(long downloaded, long total) {
        // This follows the same rule as showPending: total 0 maps to 100, and 300 of 1200 gives
        // 25.
        progress = total == 0 ? 100 : (int) (downloaded * 100 / total);

        String totalString = SizeFormatter.format(total);
        String downloadedString = SizeFormatter.format(downloaded);
        String progressText = downloadedString + "/" + totalString;
        // Once the count reaches the total, the size text gives way to the processing string; for
        // example, 2048 of 2048 posts that string with progress 100.
        if (downloaded >= total) {
            progressText = context.getString(Strings.processing);
        }
        showProgress(progressText, progress);
    }

    public final void postNotification(Notification notification) {
        Log.d("Notification", "notifyNotificationManager: " + notificationId);
        notificationManager.notify(notificationId, notification);
    }



    

    public void setTitle(String title) {
        this.title = title;
    }

    public final void showProgress(String progressText, int progress) {
        builder.n(title);
        builder.J(progressText);
        // At exactly 100 the builder gets zeros instead of 100 and the percentage.
        if (progress == 100) {
            builder.C(0, 0, false);
        } else {
            builder.C(100, progress, false);
        }
        builder.z(true);
        builder.h("Media");
        Notification notification = builder.c();
        postNotification(notification);
    }

    public final void configureBuilder() {
        int resourceId = 0;

        String packageName = context.getPackageName();
        // The icon is picked by matching the running package name against string resources. With
        // no match, resourceId stays 0 and G is never called.
        if (packageName.equals(context.getResources().getString(Strings.appPackage)) ||
                packageName.equals(context.getResources().getString(Strings.appAltPackage))) {
            
            resourceId = Icons.appIcon;
        } else if (packageName.equals(context.getResources().getString(Strings.secondAppPackage))) {
            resourceId = Icons.secondAppIcon;
        } else if (packageName.equals(context.getResources().getString(Strings.thirdAppPackage))) {
            resourceId = Icons.thirdAppIcon;
        }
        if (resourceId != 0) {
            builder.G(resourceId);
        }
        builder.j( j0.a_2.c(context, Colors.notification));
    }


    public final void initBuilder() {
        // This runs once, from the constructor, so the timestamp is the construction time and not
        // the time of each post.
        configureBuilder();
        builder.P(System.currentTimeMillis());
        builder.B(priority);
        builder.A(true);
    }
}
