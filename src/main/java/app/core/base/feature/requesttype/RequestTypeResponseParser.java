package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Lets a reply through only when it holds request types.
 */
public final class RequestTypeResponseParser implements Predicate<List<RequestType>> {

    public static final RequestTypeResponseParser INSTANCE = new RequestTypeResponseParser();

    @Override
    public boolean test(List<RequestType> requestTypes) {
        return !requestTypes.isEmpty();
    }
}
