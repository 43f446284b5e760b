package app.core.common.firebase;

import android.content.Intent;
import android.os.Bundle;

import com.cyvino.communicator.data.notification.PushNotifications;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;
import com.cyvino.communicator.ui.incidentformbuilder.ActPushNotification;
import com.cyvino.communicator.utility.notification.UploadNotificationManager;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Answer of the insert of an incident-assigned push into Room: it gets its row id (also the
 * notification's id) and is notified (its title over its body); a tap opens ActPushNotification
 * with the notification in the "data" bundle, as that screen reads it. A failed insert shows nothing.
 */
public class IncidentNotificationInsertObserver extends DisposableSingleObserver<Long> {

    private final AppFireBaseMessagingService service;
    private final PushNotifications pushNotifications;

    public IncidentNotificationInsertObserver(AppFireBaseMessagingService service, PushNotifications pushNotifications) {
        this.service = service;
        this.pushNotifications = pushNotifications;
    }

    @Override
    public void onSuccess(Long id) {
        pushNotifications.setId(id);
        Bundle data = new Bundle();
        data.putSerializable("notification", pushNotifications);
        UploadNotificationManager notification = new UploadNotificationManager(service, id.intValue());
        notification.title = pushNotifications.getMessage();
        notification.message = pushNotifications.getBody();
        notification.contentIntent = new Intent(service, ActPushNotification.class).putExtra("data", data);
        notification.show();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
