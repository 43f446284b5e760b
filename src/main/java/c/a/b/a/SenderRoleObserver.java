package c.a.b.a;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Notifies a message from a device, once the sender's role (Administrator or Operator) is read; a
 * tap opens the message's thread, with the role as the sender's title.
 */
public class SenderRoleObserver extends DisposableSingleObserver<String> {

    private final ServiceSocketIO service;
    private final Message message;

    public SenderRoleObserver(ServiceSocketIO service, Message message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void onSuccess(String role) {
        ServiceSocketIO.showNotification(service, message, SenderUserObserver.threadIntent(service, message, "", "", "", role));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
