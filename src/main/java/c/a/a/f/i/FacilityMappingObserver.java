/*
 * Consumes the ids of a stored marker batch. It first deletes every facility mapping document
 * whose event_marker_id is one of those ids, then saves the mappings passed in at construction.
 */
package c.a.a.f.i;

import com.cyvino.communicator.data.eventMarker.EventMarkerRemoteDataSource;
import com.cyvino.communicator.data.eventMarker.model.EventMarkerFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the facility mappings of the stored markers by the downloaded ones.
 */
public class FacilityMappingObserver implements Consumer<List<String>> {

    private final EventMarkerRemoteDataSource dataSource;
    private final ArrayList<EventMarkerFacilityMapping> mappings;

    public FacilityMappingObserver(EventMarkerRemoteDataSource dataSource, ArrayList<EventMarkerFacilityMapping> mappings) {
        this.dataSource = dataSource;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> markerIds) {
        // Deleting before saving keeps the fresh mappings. In the other order, the delete would
        // also remove any new mapping whose event_marker_id is among these ids.
        dataSource.deleteMappings(new ArrayList<>(markerIds),
                Expression.property("documentType").equalTo(Expression.string(EventMarkerFacilityMapping.DOCUMENT_TYPE)),
                Expression.property("event_marker_id"));
        dataSource.saveDocuments(mappings);
    }
}
