/*
 * Wraps one server reply and, when called, has the location data source read its locations as
 * Location models; parsing happens on whichever thread invokes call, not when the object is built.
 */
package app.core.main.features.locations;

import com.cyvino.communicator.data.locations.LocationRemoteDataSource;
import com.cyvino.communicator.data.locations.models.Location;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The locations of a /location reply.
 */
public class ResponseOnSubscribe implements Callable<ArrayList<Location>> {

    private final LocationRemoteDataSource dataSource;
    private final JSONObject response;

    public ResponseOnSubscribe(LocationRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<Location> call() {
        return dataSource.getResultList(response, Location.class);
    }
}
