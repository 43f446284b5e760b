/*
 * Sits between parsing the reply and replacing the links; it blocks on the insert, so the ids it
 * returns come only after the rows are written.
 */
package app.core.main.feature.reportedvia;

import com.cyvino.communicator.data.reportedVia.ReportedViaRemoteDataSource;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched reported vias and gives their ids.
 */
public class RemoteDataSourceFunction implements Function<ArrayList<ReportedVia>, List<String>> {

    private final ReportedViaRemoteDataSource dataSource;

    public RemoteDataSourceFunction(ReportedViaRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> apply(ArrayList<ReportedVia> reportedVias) {
        // blockingGet rethrows a failed insert, which ends the chain with that error.
        return dataSource.insertMainTableData(reportedVias).blockingGet();
    }
}
