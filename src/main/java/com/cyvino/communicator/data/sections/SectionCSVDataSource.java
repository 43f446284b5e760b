/*
 * Serves section data for the CSV-backed source and removes matching documents from the shared
 * Couchbase Lite database. deleteMappings first runs a query that selects only document ids for
 * the given filter, then fetches and deletes each document by id on the calling thread. The
 * facility-based getSections does no work itself: it returns an Observable whose subscription
 * logic lives in CsvSectionOnSubscribe, built with this source and the facility ID.
 */
package com.cyvino.communicator.data.sections;

import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import common.app.core.functions.sections.CsvSectionOnSubscribe;
import com.cyvino.communicator.data.utility.DocumentIdMapper;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.sections.models.Section;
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

import java.util.ArrayList;
import java.util.List;

public class SectionCSVDataSource extends BaseCsvDataSource implements SectionDataSource {

    private static final String TAG = SectionCSVDataSource.class.getSimpleName();
    private String[] sectionColumns = {"id", "account_id", "section_name", "description", "facility_id", "parent_section_id", "protocol_to_handle",
            "protocol_to_handle_communicator", "ims", "communicator", "cmms", "request_tracker", "task_manager", "lnf", "activity_log",
            "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"};
    private static final String SECTION_FILE_NAME = "account_section.csv";
    private static final String SECTION_PARENT_FILE_NAME = "account_section_parent_mapping.csv";

    /**
     * Deletes every document matched by the given filter
     */
    public void deleteMappings(Expression filter) {
        try {
            final Database database = CouchDataBaseManager.getInstance().getDatabase();
            // Selecting only Meta.id keeps the query light; the full document is read again by id
            // just before it is deleted.
            Query query = QueryBuilder
                    .select(SelectResult.expression(Meta.id))
                    .from(DataSource.database(database))
                    .where(filter);

            try {
                // No scheduler is given, so execute, mapping and deletes run in order on the
                // caller's thread and are done when the method returns. A CouchbaseLiteException
                // thrown by delete inside the consumer ends the stream and goes to RxJava's global
                // error handler rather than to the catch blocks here, because no error consumer is
                // passed to subscribe.
                Observable.fromIterable(query.execute())
                        .map(DocumentIdMapper.INSTANCE)
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String id) throws CouchbaseLiteException {
                                // Ids that are empty, or whose document no longer exists, are
                                // skipped instead of being passed to delete.
                                if (!TextUtils.isEmpty(id)) {
                                    Document document = database.getDocument(id);
                                    if (document != null) {
                                        database.delete(document);
                                    }
                                }
                            }
                        });
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Catches failures outside query execution, such as getting the database or building
            // the query; they are printed and the method returns without deleting anything.
            e.printStackTrace();
        }
    }

    @Override
    public Single<ArrayList<Section>> getSections(Expression filter, SelectResult... selectResults) {
        return null;
    }

    @Override
    public Observable<List<Section>> getSections(String selectedFacilityID, ArrayList<String> sectionIDList,
                                                 ArrayList<String> selectedLocationList, Expression locationArrayExpression,
                                                 Expression activeExpression, LoadDataProgressCallbacks callbacks) {

        // Observable.create defers the work, so the CSV read starts only when subscribed and runs
        // again for each subscriber; of the arguments, only the facility ID is passed on.
        CsvSectionOnSubscribe csvSectionOnSubscribe = new CsvSectionOnSubscribe(this, selectedFacilityID);
        return Observable.create(csvSectionOnSubscribe);
    }
}
