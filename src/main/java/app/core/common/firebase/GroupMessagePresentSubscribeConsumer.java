package app.core.common.firebase;

import com.cyvino.communicator.firebase.AppFireBaseMessagingService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * doOnSubscribe of the group message's presence check in AppFireBaseMessagingService: the subscription joins the
 * service's disposables.
 */
public class GroupMessagePresentSubscribeConsumer implements Consumer<Disposable> {

    private final AppFireBaseMessagingService service;

    public GroupMessagePresentSubscribeConsumer(AppFireBaseMessagingService service) {
        this.service = service;
    }

    @Override
    public void accept(Disposable disposable) {
        service.disposables.add(disposable);
    }
}
