/*
 * A map step that saves the markers through insertMainTableData and returns the id list its Single
 * produces.
 */
package c.a.a.f.i;

import com.cyvino.communicator.data.eventMarker.EventMarkerRemoteDataSource;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the downloaded event markers and gives their ids.
 */
public class FacilityMappingLoader implements Function<ArrayList<EventMarker>, List<String>> {

    private final EventMarkerRemoteDataSource dataSource;

    public FacilityMappingLoader(EventMarkerRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> apply(ArrayList<EventMarker> eventMarkers) {
        // blockingGet holds the calling thread until the insert finishes and rethrows its error,
        // so the next step only ever receives ids after the save.
        return dataSource.insertMainTableData(eventMarkers).blockingGet();
    }
}
