package core.app.main.feature.requesttype;

import com.cyvino.communicator.data.requestType.RequestTypeDao;
import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The stored request type of an id, emitted once; an unknown id ends in an error.
 */
public class SelectedRequestTypeOnSubscribe implements ObservableOnSubscribe<RequestType> {

    private final String requestTypeId;

    public SelectedRequestTypeOnSubscribe(String requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    @Override
    public void subscribe(ObservableEmitter<RequestType> emitter) {
        emitter.onNext(new RequestTypeDao().getRequestType(requestTypeId));
        emitter.onComplete();
    }
}
