package app.core.common.firebase;

import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageRepository;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Answer of the lookup of a pushed chat message by its message id: a new message is saved (and
 * notified) through the service; one already stored is updated in place, keeping its row id and
 * status, as for group messages.
 */
public class MessagePresentObserver extends DisposableSingleObserver<Message> {

    private final AppFireBaseMessagingService service;
    private final Message message;
    private final MessageRepository repository;

    public MessagePresentObserver(AppFireBaseMessagingService service, Message message, MessageRepository repository) {
        this.service = service;
        this.message = message;
        this.repository = repository;
    }

    @Override
    public void onSuccess(Message stored) {
        if (stored == null) {
            service.saveChatMessage(message, repository);
        } else {
            message.setId(stored.getId());
            message.setMessageStatus(stored.getMessageStatus());
            repository.update(message).subscribe();
        }
    }

    /** Room answers a lookup that finds no row with an error: the message is new. */
    @Override
    public void onError(Throwable e) {
        service.saveChatMessage(message, repository);
    }
}
