package c.a.b.a;

import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * On disconnect, the date of the newest stored group message is kept as the latest message date,
 * from which the next connection asks for group messages; with none stored it is cleared.
 */
public class RecentGroupMessageObserver extends DisposableSingleObserver<Message> {

    private final ServiceSocketIO service;

    public RecentGroupMessageObserver(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Message message) {
        Pref.getInstance().setLatestMessageDate(message.getCreatedOn());
    }

    @Override
    public void onError(Throwable e) {
        Pref.getInstance().setLatestMessageDate("");
    }
}
