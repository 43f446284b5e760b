/*
 * Turns a reply into a list of Resolution objects. Parsing is deferred until call, which delegates
 * to the data source's getResultList.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.ResolutionRemoteDataSource;
import com.cyvino.communicator.data.resolution.models.Resolution;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The resolutions of a /resolution reply.
 */
public class ResolutionResponseParser implements Callable<ArrayList<Resolution>> {

    private final ResolutionRemoteDataSource dataSource;
    /**
     * The reply is kept as given and read only when call runs.
     */
    private final JSONObject response;

    public ResolutionResponseParser(ResolutionRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<Resolution> call() {
        return dataSource.getResultList(response, Resolution.class);
    }
}
