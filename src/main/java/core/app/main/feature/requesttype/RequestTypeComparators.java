package core.app.main.feature.requesttype;

import com.cyvino.communicator.NaturalOrderSort;
import com.cyvino.communicator.data.requestType.models.RequestType;

import java.util.Comparator;

/**
 * Orders request types by name, in the app's natural order (numbers in names compare by value).
 */
public final class RequestTypeComparators implements Comparator<RequestType> {

    public static final RequestTypeComparators INSTANCE = new RequestTypeComparators();

    private final NaturalOrderSort naturalOrderSort = new NaturalOrderSort();

    @Override
    public int compare(RequestType first, RequestType second) {
        return naturalOrderSort.compare(first, second);
    }
}
