package app.shared.core.upload;

import com.cyvino.communicator.R;
import com.cyvino.communicator.utility.notification.UploadNotificationManager;
import com.cyvino.communicator.workmanager.AppMediaUploadWorker;

/**
 * Run on the main thread once the server confirmed a media upload (status 201): the upload's
 * notification turns into the "media uploaded" one, without progress, dismissed when tapped.
 */
public class DelayedUploadRunnable implements Runnable {
    private final AppMediaUploadWorker worker;

    public DelayedUploadRunnable(AppMediaUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        UploadNotificationManager notifyManager = worker.mAppNotificationManager;
        notifyManager.builder.setContentTitle(notifyManager.title)
                .setContentText(notifyManager.context.getString(R.string.label_media_uploaded))
                .setSubText(null)
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true);
        notifyManager.postNotification(notifyManager.builder.build());
    }
}
