/*
 * Turns a batch of fetched locations into location-section links and writes them with one insert,
 * blocking until it ends. Each location becomes its own link list through LocationSectionMapper,
 * and SectionMappingFactory joins those lists pair by pair.
 */
package app.core.main.features.locations;

import com.cyvino.communicator.data.locations.LocationRemoteDataSource;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.locations.models.LocationSectionMapping;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the section links that the saved locations carry.
 */
public class LocationResponseConsumer implements Consumer<ArrayList<Location>> {

    private final LocationRemoteDataSource dataSource;

    public LocationResponseConsumer(LocationRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void accept(ArrayList<Location> locations) {
        // The reduce has no seed. An empty batch therefore yields the blockingGet default, an
        // empty list, and a single location's list passes through without any join.
        List<LocationSectionMapping> mappings = Observable.fromIterable(locations)
                .map(LocationSectionMapper.toSectionMappings)
                .reduce(SectionMappingFactory.create)
                .blockingGet(new ArrayList<>());
        dataSource.insertMappingTableData(mappings).blockingGet();
    }
}
