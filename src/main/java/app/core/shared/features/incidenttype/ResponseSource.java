/*
 * Wraps one server reply and, each time it is called, has the incident-type data source read its
 * incident types as IncidentType models on the calling thread; the reply object is kept, not
 * copied.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.incidentType.IncidentTypeRemoteDataSource;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The incident types of the server's reply ("data" read as models).
 */
public class ResponseSource implements Callable<ArrayList<IncidentType>> {

    private final IncidentTypeRemoteDataSource source;
    private final JSONObject response;

    public ResponseSource(IncidentTypeRemoteDataSource source, JSONObject response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public ArrayList<IncidentType> call() {
        return source.getResultList(response, IncidentType.class);
    }
}
