package c.a.b.a;

import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

/**
 * Error path of ServiceSocketIO's unread badge query: a failed query counts as no unread messages.
 */
public class UnreadBadgeErrorHandler implements Function<Throwable, ObservableSource<List<Integer>>> {

    public UnreadBadgeErrorHandler(ServiceSocketIO service) {
    }

    @Override
    public ObservableSource<List<Integer>> apply(Throwable throwable) {
        throwable.printStackTrace();
        return Observable.just(Collections.<Integer>emptyList());
    }
}
