/*
 * Parses on subscription rather than when built, so the work runs on the scheduler of the chain
 * that calls it.
 */
package app.core.main.feature.reportedvia;

import com.cyvino.communicator.data.reportedVia.ReportedViaRemoteDataSource;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The reported vias of a /reportedVia reply.
 */
public class ResponseCallable implements Callable<ArrayList<ReportedVia>> {

    private final ReportedViaRemoteDataSource dataSource;
    private final JSONObject response;

    public ResponseCallable(ReportedViaRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<ReportedVia> call() {
        // Reads the reply's results as ReportedVia objects through the data source's shared
        // parser.
        return dataSource.getResultList(response, ReportedVia.class);
    }
}
