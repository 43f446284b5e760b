package app.core.common.firebase;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * The role of the device that sent a pushed chat message (DeviceSenderCallable): the message is
 * notified, a tap opening its thread with the sender's photo and role.
 */
public class DeviceSenderObserver extends DisposableSingleObserver<String> {

    private final AppFireBaseMessagingService service;
    private final Message message;

    public DeviceSenderObserver(AppFireBaseMessagingService service, Message message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void onSuccess(String role) {
        AppFireBaseMessagingService.showChatNotification(service, message,
                WebSenderObserver.threadIntent(service, message, message.getFromUserPhoto(), "", "", role));
    }

    @Override
    public void onError(Throwable e) {
    }
}
