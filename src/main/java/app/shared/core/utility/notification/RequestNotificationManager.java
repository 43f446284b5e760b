package app.shared.core.utility.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.cyvino.communicator.R;

/**
 * The progress notification of a request media upload (RequestMediaUploadWorker), on the
 * "Request_Media" channel: the worker fills the builder and this posts it under the upload's id.
 */
public class RequestNotificationManager {
    private static final String CHANNEL_ID = "Request_Media";

    /** The id of the upload notification last set up; the worker posts under it. */
    public static int notificationId;
    public final Context context;
    public final NotificationManager notificationManager;
    public final NotificationCompat.Builder builder;
    /** Percent sent. */
    public int progress;
    /** The uploaded file's name, shown as the title. */
    public String fileName;

    public RequestNotificationManager(Context context, int id) {
        notificationId = id;
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.label_media_upload), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOnlyAlertOnce(true);
    }

    public void updateProgress(String text, int progress) {
        builder.setContentTitle(fileName).setContentText(text).setProgress(100, progress, false).setOngoing(true);
        showNotification(builder.build());
    }

    public void notifyUploadFailed() {
        builder.setContentTitle(fileName).setContentText(context.getString(R.string.label_media_upload_failed))
                .setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
        showNotification(builder.build());
    }

    public void showNotification(Notification notification) {
        notificationManager.notify(notificationId, notification);
    }
}
