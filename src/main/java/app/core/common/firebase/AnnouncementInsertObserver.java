package app.core.common.firebase;

import android.content.Intent;

import com.cyvino.communicator.data.announcements.Model.Announcement;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;
import com.cyvino.communicator.ui.announcements.AnnouncementQueueActivity;
import com.cyvino.communicator.utility.notification.UploadNotificationManager;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Answer of the insert of a pushed announcement into Room: the announcement gets its row id and
 * is notified (its topic over its plain text), a tap opening the announcements screen. A failed
 * insert shows nothing.
 */
public class AnnouncementInsertObserver extends DisposableSingleObserver<Long> {

    private final AppFireBaseMessagingService service;
    private final Announcement announcement;

    public AnnouncementInsertObserver(AppFireBaseMessagingService service, Announcement announcement) {
        this.service = service;
        this.announcement = announcement;
    }

    @Override
    public void onSuccess(Long id) {
        announcement.setId(id);
        UploadNotificationManager notification = new UploadNotificationManager(service, announcement.getAnnouncementId());
        notification.title = announcement.getTopic();
        notification.message = announcement.getPlainTextContent();
        notification.contentIntent = new Intent(service, AnnouncementQueueActivity.class);
        notification.show();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
