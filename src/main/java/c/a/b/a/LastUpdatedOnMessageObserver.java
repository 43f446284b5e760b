package c.a.b.a;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * After connecting, ServiceSocketIO asks the server for the one-to-one messages after the last one
 * stored, or for all of them when none is stored.
 */
public class LastUpdatedOnMessageObserver extends DisposableSingleObserver<Message> {

    private final ServiceSocketIO service;

    public LastUpdatedOnMessageObserver(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Message message) {
        ServiceSocketIO.fetchChatMessages(service, message.getMessageId(), true);
    }

    @Override
    public void onError(Throwable e) {
        ServiceSocketIO.fetchChatMessages(service, "", false);
    }
}
