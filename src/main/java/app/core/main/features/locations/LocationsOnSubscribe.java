/*
 * Runs a fixed import sequence against one directory. The location file is parsed into the store,
 * every stored parent and section link is deleted, and then the parent-link and section-link files
 * are parsed. Each path is the directory, a "/", and a file name constant of
 * LocationCSVDataSource. The single emission carries no data, so subscribers learn only that the
 * import ended.
 */
package app.core.main.features.locations;

import com.cyvino.communicator.data.locations.LocationCSVDataSource;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.locations.models.LocationParentMapping;
import com.cyvino.communicator.data.locations.models.LocationSectionMapping;
import com.couchbase.lite.Expression;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Collections;
import java.util.List;

/**
 * Imports the downloaded location files of a folder: the locations, then their parent and section
 * links, which replace the links stored before. Emits an empty list (the records are in the
 * database) and completes.
 */
public class LocationsOnSubscribe implements ObservableOnSubscribe<List<Location>> {

    private final LocationCSVDataSource dataSource;
    private final String dirPath;

    public LocationsOnSubscribe(LocationCSVDataSource dataSource, String dirPath) {
        this.dataSource = dataSource;
        this.dirPath = dirPath;
    }

    @Override
    public void subscribe(ObservableEmitter<List<Location>> emitter) {
        dataSource.parseMainTable(Location.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/" + LocationCSVDataSource.LOCATION_FILE_NAME), Location.class);
        dataSource.getCount(Location.DOCUMENT_TYPE);

        Expression documentType = Expression.property("documentType");
        // The delete must come after the location file and before the two link files, because if
        // it ran later it would erase the links just parsed. Stored locations are not deleted.
        dataSource.deleteMappings(documentType.equalTo(Expression.string(LocationParentMapping.DOCUMENT_TYPE))
                .or(documentType.equalTo(Expression.string(LocationSectionMapping.DOCUMENT_TYPE))));

        dataSource.parseMainTable(LocationParentMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/" + LocationCSVDataSource.LOCATION_PARENT_MAPPING_FILE_NAME), LocationParentMapping.class);
        dataSource.getCount(LocationParentMapping.DOCUMENT_TYPE);
        dataSource.parseMainTable(LocationSectionMapping.DOCUMENT_TYPE, dataSource.getReader(dirPath + "/" + LocationCSVDataSource.LOCATION_SECTION_MAPPING_FILE_NAME), LocationSectionMapping.class);
        dataSource.getCount(LocationSectionMapping.DOCUMENT_TYPE);

        // Reached only when every step above returned normally. When used with Observable.create,
        // an exception thrown above leaves subscribe and is delivered as onError.
        emitter.onNext(Collections.emptyList());
        emitter.onComplete();
    }
}
