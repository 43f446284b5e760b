package app.core.common.firebase;

import com.cyvino.communicator.firebase.AppFireBaseMessagingService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * doOnSubscribe of the chat message's presence check in AppFireBaseMessagingService: the subscription joins the
 * service's disposables.
 */
public class MessagePresentSubscribeConsumer implements Consumer<Disposable> {

    private final AppFireBaseMessagingService service;

    public MessagePresentSubscribeConsumer(AppFireBaseMessagingService service) {
        this.service = service;
    }

    @Override
    public void accept(Disposable disposable) {
        service.disposables.add(disposable);
    }
}
