/*
 * Imports location rows from a CSV file and removes location mapping documents from the main
 * database. getLocation passes the location file name to the inherited parseMainTable, then
 * deletes every document that matches a mapping expression, then reports an empty list to the
 * callback. The Observable query builds a LocationsOnSubscribe from this source and the document
 * type. deleteMappings queries only document ids and deletes the matching documents one by one.
 */
package com.cyvino.communicator.data.locations;

import android.content.Context;
import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.BundleUtils;
import app.core.main.features.locations.LocationsOnSubscribe;
import com.cyvino.communicator.data.utility.DocumentIdMapper;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.locations.models.LocationSectionMapping;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class LocationCSVDataSource extends BaseCsvDataSource implements LocationDataSource {

    private final static String TAG = "LocationCSVDataSource.csv";

    public static final String LOCATION_FILE_NAME = "account_location.csv";

    public static final String LOCATION_PARENT_MAPPING_FILE_NAME = "account_location_parent_mapping.csv";

    public static final String LOCATION_SECTION_MAPPING_FILE_NAME = "account_location_section_linking.csv";

    @Override
    public void getLocation(Context context, final LoadLocationCallbacks loadLocationCallbacks) {
        // Matches parent-mapping documents. BundleUtils.combineDocumentType joins this with
        // LocationSectionMapping.DOCUMENT_TYPE into the expression that deleteMappings uses below.
        Expression expression = Expression.property("documentType")
                .equalTo(Expression.string("locationParent"));

        Expression mappingResultExpression = BundleUtils.combineDocumentType(LocationSectionMapping.DOCUMENT_TYPE,
                Expression.property("documentType"), expression);

        // The main table is parsed before the old mappings are deleted.
        parseMainTable("location", context, LOCATION_FILE_NAME, Location.class);

        deleteMappings(mappingResultExpression);

        // The callback always gets a new, empty list rather than the parsed rows, and
        // onDataNotAvailable is never called here.
        loadLocationCallbacks.onDataLoaded(new ArrayList<Location>());
    }

    /**
     * Selects only Meta.id, so each result row turns into a document id through DocumentIdMapper.
     * Empty ids are skipped, and so are ids whose document getDocument no longer finds.
     * fromIterable has no scheduler, so every delete finishes before the method returns.
     */
    public void deleteMappings(Expression expression) {

        try {
            final Database database = CouchDataBaseManager.getInstance().getDatabase();

            Query query = QueryBuilder.select(SelectResult.expression(Meta.id))
                    .from(DataSource.database(database))
                    .where(expression);

            try {

                // An exception thrown by database.delete goes to the subscriber's error handler,
                // Functions.ON_ERROR_MISSING, not to the catch blocks here. The inner catch only
                // covers query.execute.
                Observable.fromIterable(query.execute()).map(DocumentIdMapper.INSTANCE).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws CouchbaseLiteException {
                        if (!TextUtils.isEmpty(key)) {
                            Document document = database.getDocument(key);
                            if (document != null) {
                                database.delete(document);
                            }
                        }
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public Single<ArrayList<Location>> getLocations(Expression expression, SelectResult... selectResults) {
        return null;
    }

    @Override
    public Observable<List<Location>> getLocations(String documentType, ArrayList<String> facilityIds, Expression roleExpression, Expression notDeletedExpression, final LoadDataProgressCallbacks loadDataProgressCallbacks) {

        LocationsOnSubscribe subscribe = new LocationsOnSubscribe(this, documentType);
        // ObservableCreate runs the subscribe logic again for each subscriber.
        return new ObservableCreate<>(subscribe);
    }
}
