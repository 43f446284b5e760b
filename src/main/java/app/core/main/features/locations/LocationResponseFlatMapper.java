/*
 * Writes a batch of locations to the main store and passes the same list on unchanged, so the next
 * step gets those locations only after they are stored.
 */
package app.core.main.features.locations;

import com.cyvino.communicator.data.locations.LocationRemoteDataSource;
import com.cyvino.communicator.data.locations.models.Location;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Saves the fetched locations and hands them on.
 */
public class LocationResponseFlatMapper implements Function<ArrayList<Location>, ArrayList<Location>> {

    private final LocationRemoteDataSource dataSource;

    public LocationResponseFlatMapper(LocationRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public ArrayList<Location> apply(ArrayList<Location> locations) {
        // blockingGet holds the calling thread until the insert finishes; an insert error is
        // thrown here and the list is not returned.
        dataSource.insertMainTableData(locations).blockingGet();
        return locations;
    }
}
