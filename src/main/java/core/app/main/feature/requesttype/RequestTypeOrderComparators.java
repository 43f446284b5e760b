package core.app.main.feature.requesttype;

import com.cyvino.communicator.NaturalOrderSort;
import com.cyvino.communicator.data.requestType.models.RequestType;

import java.util.Comparator;

/**
 * Orders a facility's request types by name, in the app's natural order (numbers in names compare by value).
 */
public final class RequestTypeOrderComparators implements Comparator<RequestType> {

    public static final RequestTypeOrderComparators INSTANCE = new RequestTypeOrderComparators();

    private final NaturalOrderSort naturalOrderSort = new NaturalOrderSort();

    @Override
    public int compare(RequestType first, RequestType second) {
        return naturalOrderSort.compare(first, second);
    }
}
