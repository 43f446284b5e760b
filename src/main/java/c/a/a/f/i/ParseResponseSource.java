/*
 * A Callable that turns the "data" array of a reply's JSON object into EventMarker objects through
 * the data source's parseJson.
 */
package c.a.a.f.i;

import com.cyvino.communicator.data.eventMarker.EventMarkerRemoteDataSource;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The event markers of a /eventMarker reply ("data").
 */
public class ParseResponseSource implements Callable<ArrayList<EventMarker>> {

    private final EventMarkerRemoteDataSource dataSource;
    private final JSONObject response;

    public ParseResponseSource(EventMarkerRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<EventMarker> call() {
        // optJSONArray returns null instead of throwing when "data" is missing or is not an array,
        // and parseJson then receives that null.
        return dataSource.parseJson(response.optJSONArray("data"), EventMarker.class);
    }
}
