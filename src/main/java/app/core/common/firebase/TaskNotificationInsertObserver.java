package app.core.common.firebase;

import android.content.Intent;
import android.text.TextUtils;

import com.cyvino.communicator.data.notification.PushNotifications;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;
import com.cyvino.communicator.ui.taskFormBuilder.TaskActivity;
import com.cyvino.communicator.utility.notification.UploadNotificationManager;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Answer of the insert of a task push into Room: it gets its row id (also the notification's id)
 * and is notified (its title over its body); a tap opens TaskActivity on the pushed task, which
 * downloads it. A task with no event is a 24/7 task. A failed insert shows nothing.
 */
public class TaskNotificationInsertObserver extends DisposableSingleObserver<Long> {

    private final AppFireBaseMessagingService service;
    private final PushNotifications pushNotifications;

    public TaskNotificationInsertObserver(AppFireBaseMessagingService service, PushNotifications pushNotifications) {
        this.service = service;
        this.pushNotifications = pushNotifications;
    }

    @Override
    public void onSuccess(Long id) {
        pushNotifications.setId(id);
        UploadNotificationManager notification = new UploadNotificationManager(service, id.intValue());
        notification.title = pushNotifications.getMessage();
        notification.message = pushNotifications.getBody();
        notification.contentIntent = new Intent(service, TaskActivity.class)
                .putExtra("push_notification_task", pushNotifications)
                .putExtra("is247Task", TextUtils.isEmpty(pushNotifications.getEventId()));
        notification.show();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
