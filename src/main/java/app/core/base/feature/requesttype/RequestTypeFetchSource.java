/*
 * Defers parsing a held request type reply into RequestType models until call() runs.
 */
package app.core.base.feature.requesttype;

import com.cyvino.communicator.data.requestType.RequestTypeRemoteDataSource;
import com.cyvino.communicator.data.requestType.models.RequestType;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The request types of a /requestType reply.
 */
public class RequestTypeFetchSource implements Callable<ArrayList<RequestType>> {

    private final RequestTypeRemoteDataSource dataSource;
    /**
     * Kept as given and passed to the data source again on each call.
     */
    private final JSONObject response;

    public RequestTypeFetchSource(RequestTypeRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<RequestType> call() {
        // Parsing is left to the data source's getResultList, which is given the model class to
        // build.
        return dataSource.getResultList(response, RequestType.class);
    }
}
