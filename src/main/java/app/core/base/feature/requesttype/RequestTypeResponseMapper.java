/*
 * Saves a list of fetched request types and passes on the ids that the save returns.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.RequestTypeRemoteDataSource;
import com.cyvino.communicator.data.requestType.models.RequestType;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched request types and gives their ids.
 */
public class RequestTypeResponseMapper implements Function<ArrayList<RequestType>, List<String>> {

    private final RequestTypeRemoteDataSource dataSource;

    public RequestTypeResponseMapper(RequestTypeRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> apply(ArrayList<RequestType> requestTypes) {
        // blockingGet holds the calling thread until the save finishes, so the ids passed
        // downstream refer to stored request types; a save error is thrown from here.
        return dataSource.insertMainTableData(requestTypes).blockingGet();
    }
}
