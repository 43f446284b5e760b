/*
 * Reads and writes event-details documents in the Couchbase Lite database that
 * CouchDataBaseManager holds, using Jackson to convert between stored maps and EventDetails
 * objects. A single-event read is handed to EventDetailsOnSubscribe. The JSON-string read and the
 * update look up one document by an id built from "eventDetails" and the event id. The list query
 * filters by document type, selected facility and deletion flag. getEventDetailsInJSONString and
 * getEvents do their database work as soon as they are called, and their Singles only carry the
 * finished value.
 */
package com.cyvino.communicator.data.eventDetails;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.data.base.BaseDao;
import app.core.shared.features.events.EventDetailsOnSubscribe;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.cyvino.communicator.utility.AppUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;

public class EventDetailsDao extends BaseDao {

    private final static String TAG = EventDetailsDao.class.getSimpleName();

    /**
     * Lazy: the read runs inside EventDetailsOnSubscribe only when the Single is subscribed, so
     * the caller's subscribeOn decides which thread touches the database.
     */
    public Single<EventDetails> getEventDetails(String eventId) {
        return Single.create(new EventDetailsOnSubscribe(eventId));
    }

    public Single<String> getEventDetailsInJSONString(final String eventId){
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // AppUtils.getDocumentId builds the same key from "eventDetails" and the id that
        // updateEventDetails uses, so a read and an update of one event reach the same document.
        Document doc = database.getDocument(AppUtils.getDocumentId("eventDetails", eventId));
        if (doc != null) {
            ObjectMapper objectMapper = new ObjectMapper();
            // With FAIL_ON_UNKNOWN_PROPERTIES off, stored keys that have no matching EventDetails
            // property are skipped instead of making convertValue throw.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            EventDetails eventDetails = objectMapper.convertValue(doc.toMap(), EventDetails.class);
            return Single.just(BaseCsvDataSource.convertObjectToJSON(eventDetails));
        }
        // A missing document yields null rather than a Single, so callers must null-check before
        // subscribing, as EventDetailsLocalDataSource.getEventDetailsString does.
        return null;
    }

    public Single<ArrayList<BaseEntity>> getEvents() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<BaseEntity> eventsList = new ArrayList<>();

        Expression getEntries = Expression.property("documentType").equalTo(Expression.string("eventDetails"));
        // The query keeps rows where documentType is "eventDetails", facility_id equals the
        // decrypted facility id selected in Pref, and is_deleted is the integer 0. Rows are sorted
        // with the newest start_time first.
        Query query = QueryBuilder
                .select(SelectResult.all())
                .from(DataSource.database(database))
                .where(getEntries
                        .and(Expression.property("facility_id").equalTo(Expression.value(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())))
                                .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)))))
                .orderBy(Ordering.property("start_time").descending());
        try {
            // execute() runs the query synchronously here, on whatever thread called getEvents.
            for (Result result : query.execute()) {
                ObjectMapper objectMapper = new ObjectMapper();
                // SelectResult.all() nests each row's properties under the database name, so the
                // row must be unwrapped with database.getName() before it is converted.
                Dictionary dictionary = result.getDictionary(database.getName());
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                EventDetails eventDetails = objectMapper.convertValue(dictionary.toMap(), EventDetails.class);
                Long status_id = eventDetails.getStatusId();

                // only events with status 1 are listed
                    if(1 == status_id) {
                    eventsList.add(eventDetails); }
            }
        } catch (CouchbaseLiteException e) {
            // A query failure is only logged. The method still returns a Single of the rows
            // collected so far, which may be empty, so subscribers get onSuccess and not onError.
            e.printStackTrace();
        }

        return Single.just(eventsList);
    }

    public void updateEventDetails(final String eventDetailsId, final EventDetails eventDetails, final EventDetailsDataSource.UpdateEventCallbacks updateEventCallbacks) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        Document doc = database.getDocument(AppUtils.getDocumentId("eventDetails", eventDetailsId));
        // When no document exists for the id, nothing is saved and neither callback is called.
        if (doc != null) {
            MutableDocument mutableDocument = doc.toMutable();
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // The whole model becomes a map, and setData replaces the document's full content with
            // it, so stored keys that the model does not map are dropped on save.
            HashMap<String, Object> hashMap = objectMapper.convertValue(eventDetails, HashMap.class);
            try {
                mutableDocument.setData(hashMap);
                database.save(mutableDocument);
                // Both callbacks run synchronously on the caller's thread, since no scheduler is
                // involved.
                updateEventCallbacks.onEventUpdate();
            } catch (CouchbaseLiteException couchbaseLiteException) {
                updateEventCallbacks.onEventUpdateError();
            }
        }
    }

}
