/*
 * Saves fetched resolutions into the main table and returns the ids that the insert reports.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.ResolutionRemoteDataSource;
import com.cyvino.communicator.data.resolution.models.Resolution;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched resolutions and gives their ids.
 */
public class ResolutionResponseFlatMapper implements Function<ArrayList<Resolution>, List<String>> {

    private final ResolutionRemoteDataSource dataSource;

    public ResolutionResponseFlatMapper(ResolutionRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> apply(ArrayList<Resolution> resolutions) {
        // Blocks the calling thread until the insert finishes; an insert error is rethrown.
        return dataSource.insertMainTableData(resolutions).blockingGet();
    }
}
