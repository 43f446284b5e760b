/*
 * Writes a batch of incident types to the main store, blocking until done, and passes on the key
 * list the insert returns as is, without the copy that SectionDeleteMapper makes.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.incidentType.IncidentTypeRemoteDataSource;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched incident types and gives their keys.
 */
public class ResponseFlatMapper implements Function<ArrayList<IncidentType>, List<String>> {

    private final IncidentTypeRemoteDataSource source;

    public ResponseFlatMapper(IncidentTypeRemoteDataSource source) {
        this.source = source;
    }

    @Override
    public List<String> apply(ArrayList<IncidentType> incidentTypes) {
        return source.insertMainTableData(incidentTypes).blockingGet();
    }
}
