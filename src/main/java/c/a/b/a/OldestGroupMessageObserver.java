package c.a.b.a;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Loads the groups older than the oldest stored group message (all recent groups when none is
 * stored), with their messages, through ServiceSocketIO.fetchGroupData.
 */
public class OldestGroupMessageObserver extends DisposableSingleObserver<Message> {

    private final ServiceSocketIO service;

    public OldestGroupMessageObserver(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Message message) {
        service.fetchGroupData(false, "", message.getCreatedOn(), null);
    }

    @Override
    public void onError(Throwable e) {
        service.fetchGroupData(false, "", "", null);
    }
}
