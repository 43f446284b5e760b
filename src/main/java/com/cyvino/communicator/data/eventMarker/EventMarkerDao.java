/*
 * Reads event marker data from the shared Couchbase Lite database and maps each result row to a
 * model object with Jackson, ignoring unknown properties. The two list queries take a list of
 * marker id expressions and an optional EventDetails; when the details are null, the event mode
 * and event type come from Pref instead. getEventMarkersFromDb also looks up each marker's account
 * linked record and takes its id from that record, while the task variant keeps the stored ids.
 * The Rx methods return ObservableCreate sources whose work starts only on subscribe, and the
 * activated marker is read by a document id built from a preference value.
 */
package com.cyvino.communicator.data.eventMarker;

import core.app.shared.data.eventmarker.EventMarkersOnSubscribe;
import core.app.shared.data.eventmarker.TaskEventMarkersOnSubscribe;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.AccountLinkedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarkerFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class EventMarkerDao
{

    /**
     * Taken once from the CouchDataBaseManager singleton when the DAO is constructed, and used by
     * both list queries and the facility mapping query; getAccountLinkedEventMarker and
     * getActivatedMarkerDocument fetch the database again into a local variable instead.
     */
    private final Database database;

    public EventMarkerDao()
    {
        database = CouchDataBaseManager.getInstance().getDatabase();
    }

    // To get all event markers from Couchbase
    public final List<EventMarker> getEventMarkersFromDb(List<Expression> accountLinkedEventMarkers, EventDetails eventDetails)
    {
        // Results come back in ascending time_order. On a CouchbaseLiteException the stack trace
        // is printed and the rows collected so far are returned, which may be an empty list.
        List<EventMarker> eventMarkersList = new ArrayList<>();
        Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("eventMarker"));
        Expression idExpression = Expression.property("id");
        // The id expressions are copied into an array because Expression.in takes a varargs array;
        // an empty input list gives an IN with no values.
        Expression[] eventMarkerIdsArray = new Expression[accountLinkedEventMarkers.size()];
        accountLinkedEventMarkers.toArray(eventMarkerIdsArray);


        Query query;

        // With no event details, the filter values come from preferences: the selected event type
        // id (0 in 24/7 mode, event mode 1, which selects no event) and the event mode.
        if (eventDetails == null)
        {
            // The where clause needs five conditions together: id in the given set, documentType
            // equal to eventMarker, a matching event_type_id, event_marker_mode equal to the event
            // mode, and is_deleted false. Example: with event mode 2 and selected type "7", it
            // matches markers with event_type_id 7 and event_marker_mode 2. Long.parseLong runs
            // outside the try, so a non-numeric selected type id in any mode other than 1 throws
            // NumberFormatException to the caller.
            query = QueryBuilder
                    .select(SelectResult.all())
                    .from(DataSource.database(database))
                    .where(idExpression.in(eventMarkerIdsArray)
                            .and(documentTypeExpression).and(Expression
                                    .property("event_type_id")
                                    .equalTo(Expression.longValue(Pref.getInstance().getEventMode() == 1 ? 0L : Long.parseLong(Pref.getInstance().getSelectedEventTypeID()))))
                            .and(Expression.property("event_marker_mode").equalTo(Expression.intValue(Pref.getInstance().getEventMode())))
                            .and(Expression.property("is_deleted").equalTo(Expression.booleanValue(false))))
                    .orderBy(Ordering.expression(Expression.property("time_order")).ascending());
        } else
        {
            // The same rule is taken from the details: with event mode 1 the query compares
            // against 0 whatever eventTypeId holds, and with mode 3 and eventTypeId "15" it
            // compares against 15.
            Expression eventTypeIDExpression = eventDetails.getEventMode() == 1 ? Expression.longValue(0L)
                    : Expression.longValue(Long.parseLong(eventDetails.getEventTypeId()));

            query = QueryBuilder
                    .select(SelectResult.all())
                    .from(DataSource.database(database))
                    .where(idExpression.in(eventMarkerIdsArray)
                            .and(documentTypeExpression).and(Expression
                                    .property("event_type_id")
                                    .equalTo(eventTypeIDExpression))
                            .and(Expression.property("event_marker_mode").equalTo(Expression.intValue(eventDetails.getEventMode())))
                            .and(Expression.property("is_deleted").equalTo(Expression.booleanValue(false))))
                    .orderBy(Ordering.expression(Expression.property("time_order")).ascending());
        }

        ResultSet queryResult = null;
        try
        {
            // execute is the only call here that throws CouchbaseLiteException, which is caught
            // below.
            queryResult = query.execute();
            EventMarker eventMarker;

            for (Result result : queryResult)
            {
                ObjectMapper mapper = new ObjectMapper();
                // SelectResult.all() nests each document's properties under a key equal to the
                // database name, so the row dictionary is read with database.getName().
                Dictionary all = result.getDictionary(database.getName());
                // The option must be set before convertValue, so document fields the EventMarker
                // class has no property for are skipped rather than failing the mapping.
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                eventMarker = mapper.convertValue(all.toMap(), EventMarker.class);
                // The marker takes the id of its account linked marker, or an empty id when there is none
                AccountLinkedEventMarker accountLinkedEventMarker = getAccountLinkedEventMarker(eventMarker.getId(), eventDetails);
                // getAccountLinkedEventMarker parses the marker id with Long.parseLong and returns
                // null on any exception or when nothing matches, so a non-numeric id or a missing
                // link both end in an empty string here. Each row also runs one extra query.
                eventMarker.setId(accountLinkedEventMarker != null ? accountLinkedEventMarker.getId().get$oid() : "");
                eventMarkersList.add(eventMarker);

            }
        } catch (CouchbaseLiteException e)
        {
            // Only the query exception is caught here; an IllegalArgumentException from
            // convertValue propagates out of the method.
            e.printStackTrace();
        }


        return eventMarkersList;
    }

    // To get all events for task from Couchbase
    public final List<EventMarker> getEventMarkersForTaskFromDb(List<Expression> accountLinkedEventMarkers, EventDetails eventDetails)
    {
        // Unlike getEventMarkersFromDb, this keeps each marker's own id. Like it, event mode 1
        // matches type id 0, and other modes parse the event's type id.
        List<EventMarker> eventMarkersList = new ArrayList<>();
        // The filter matches the one in getEventMarkersFromDb, so the same id set, event mode and
        // event type give the same rows in the same time_order.
        Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("eventMarker"));
        Expression idExpression = Expression.property("id");
        Expression[] eventMarkerIdsArray = new Expression[accountLinkedEventMarkers.size()];
        accountLinkedEventMarkers.toArray(eventMarkerIdsArray);


        Query query;
        if (eventDetails == null)
        {
            // In this branch too, Long.parseLong on the preference runs before the try, so a
            // non-numeric selected type id throws to the caller when the event mode is not 1.
            query = QueryBuilder
                    .select(SelectResult.all())
                    .from(DataSource.database(database))
                    .where(idExpression.in(eventMarkerIdsArray)
                            .and(documentTypeExpression).and(Expression
                                    .property("event_type_id")
                                    .equalTo(Expression.longValue(Pref.getInstance().getEventMode() == 1 ? 0L : Long.parseLong(Pref.getInstance().getSelectedEventTypeID()))))
                            .and(Expression.property("event_marker_mode").equalTo(Expression.intValue(Pref.getInstance().getEventMode())))
                            .and(Expression.property("is_deleted").equalTo(Expression.booleanValue(false))))
                    .orderBy(Ordering.expression(Expression.property("time_order")).ascending());
        } else
        {
            // In event mode 1 the query matches markers whose event_type_id is 0. Any other mode
            // parses the event type id, so a non-numeric id throws here, outside the try.
            Expression eventTypeIDExpression = eventDetails.getEventMode() == 1 ? Expression.longValue(0L)
                    : Expression.longValue(Long.parseLong(eventDetails.getEventTypeId()));

            query = QueryBuilder
                    .select(SelectResult.all())
                    .from(DataSource.database(database))
                    .where(idExpression.in(eventMarkerIdsArray)
                            .and(documentTypeExpression).and(Expression
                                    .property("event_type_id")
                                    .equalTo(eventTypeIDExpression))
                            .and(Expression.property("event_marker_mode").equalTo(Expression.intValue(eventDetails.getEventMode())))
                            .and(Expression.property("is_deleted").equalTo(Expression.booleanValue(false))))
                    .orderBy(Ordering.expression(Expression.property("time_order")).ascending());
        }


        ResultSet queryResult = null;
        try
        {
            // Each row is mapped straight to EventMarker with no per-row lookup, so this method
            // runs a single query whatever the result size.
            queryResult = query.execute();
            EventMarker eventMarker;

            for (Result result : queryResult)
            {
                ObjectMapper mapper = new ObjectMapper();
                Dictionary all = result.getDictionary(database.getName());
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                eventMarker = mapper.convertValue(all.toMap(), EventMarker.class);
                eventMarkersList.add(eventMarker);

            }
        } catch (CouchbaseLiteException e)
        {
            // As in the other list query, a query failure is printed and the list gathered so far
            // is returned instead of an error.
            e.printStackTrace();
        }

        return eventMarkersList;
    }


    /**
     * Finds the accountLinkedEventMarker document whose marker_id equals markerId parsed as a long
     * and whose event_id is the selected event id from Pref, or the $oid of the details' id when
     * details are given; markerId "12" matches marker_id 12. Only the first row is mapped and
     * returned. When no row matches, or any exception occurs, such as NumberFormatException for a
     * non-numeric markerId, the stack trace is printed and null is returned.
     */
    public AccountLinkedEventMarker getAccountLinkedEventMarker(String markerId, EventDetails eventDetails)
    {
        try
        {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("accountLinkedEventMarker"));
            Query query;
            if (eventDetails == null)
            {
                query = QueryBuilder
                        .select(SelectResult.all())
                        .from(DataSource.database(database))
                        .where(Expression.property("marker_id").equalTo(Expression.longValue(Long.parseLong(markerId)))
                                .and(Expression.property("event_id").equalTo(Expression.string(Pref.getInstance().getSelectedEventID())))
                                .and(documentTypeExpression));
            } else
            {
                query = QueryBuilder
                        .select(SelectResult.all())
                        .from(DataSource.database(database))
                        .where(Expression.property("marker_id").equalTo(Expression.longValue(Long.parseLong(markerId)))
                                .and(Expression.property("event_id").equalTo(Expression.string(eventDetails.getId().get$oid())))
                                .and(documentTypeExpression));
            }


            // The query has no ordering, so when several documents match, which one is returned
            // first is not set by this code.
            ResultSet rows = query.execute();
            AccountLinkedEventMarker accountLinkedEventMarker;
            for (Result result : rows)
            {
                ObjectMapper mapper = new ObjectMapper();
                Dictionary all = result.getDictionary(database.getName());
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                accountLinkedEventMarker = mapper.convertValue(all.toMap(), AccountLinkedEventMarker.class);
                return accountLinkedEventMarker;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // TO get Activated marker from Couchbase
    public Single<ActivatedEventMarker> getActivatedEventMarker()
    {
        // The document is read and mapped now, at call time, not on subscribe; the returned Single
        // only carries a value that already exists.
        Document activatedMarkerDocument = getActivatedMarkerDocument();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        if (activatedMarkerDocument != null)
        {
            return Single.just(mapper.convertValue(activatedMarkerDocument.toMap(), ActivatedEventMarker.class));
        }
        // With no document this returns null instead of a Single, so callers must null-check
        // before subscribing, as EventMarkerLocalDataSource.getActivatedMarker does.
        return null;
    }

    /**
     * Builds the id by appending the activated marker preference value to "activatedEventMarker";
     * Couchbase Lite's getDocument gives null when no document has that id.
     */
    public Document getActivatedMarkerDocument()
    {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        String activatedMarkerDocumentId = "activatedEventMarker" + Pref.getInstance().getActivatedEventMarker();
        return database.getDocument(activatedMarkerDocumentId);
    }

    // To fetch all markForFacility list
    public Observable<List<String>> getEventMarkerFacilityMappings()
    {


        // The query runs inside subscribe, so nothing touches the database until the Observable is
        // subscribed, and it runs on whatever scheduler the subscriber picks.
        ObservableOnSubscribe source = new ObservableOnSubscribe<List<String>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception
            {
                List<String> eventMarkersList = new ArrayList<>();
                Expression documentTypeExpression = Expression.property("documentType")
                        .equalTo(Expression.string("eventMarkerFacilityMapping"));

                Query query;
                // Matches eventMarkerFacilityMapping documents for the selected facility that are
                // not deleted; the facility id from Pref goes through StringSanitizer.decrypt and
                // Long.parseLong before the comparison. Those calls sit outside the try, but
                // subscribe declares throws Exception, and ObservableCreate passes any thrown
                // error to the observer's onError.
                query = QueryBuilder
                        .select(SelectResult.all())
                        .from(DataSource.database(database))
                        .where(documentTypeExpression.and(Expression.property("facility_id").equalTo(Expression.longValue(Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))))).
                                and(Expression.property("is_deleted").equalTo(Expression.booleanValue(false))));
                ResultSet queryResult = null;
                try
                {
                    queryResult = query.execute();
                    EventMarkerFacilityMapping eventMarker;


                    for (Result result : queryResult)
                    {
                        ObjectMapper mapper = new ObjectMapper();

                        Dictionary all = result.getDictionary(database.getName());
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        eventMarker = mapper.convertValue(all.toMap(), EventMarkerFacilityMapping.class);
                        // Only each mapping's event marker id is kept, turned into a string, and
                        // nothing removes duplicates when several mappings name the same marker.
                        eventMarkersList.add(String.valueOf(eventMarker.getEventMarkerId()));

                    }

                    // Exactly one list is emitted and then completion, so an empty result still
                    // gives an empty list rather than no item.
                    emitter.onNext(eventMarkersList);
                    emitter.onComplete();

                } catch (CouchbaseLiteException e)
                {
                    // Unlike the list queries, a query failure here reaches the subscriber as an
                    // error instead of being printed.
                    emitter.onError(e);
                }
            }
        };
        return new ObservableCreate<>(source);
    }


    /**
     * To get event markers
     */
    public Observable<List<EventMarker>> getEventMarkers(EventDetails eventDetails)
    {

        // Each subscription runs a new EventMarkersOnSubscribe built from this DAO and the event
        // details, which may be null.
        EventMarkersOnSubscribe eventMarkersOnSubscribe = new EventMarkersOnSubscribe(this, eventDetails);
        return new ObservableCreate<>(eventMarkersOnSubscribe);
    }


    /**
     * To get task event markers
     */
    public Observable<List<EventMarker>> getTaskEventMarkers(EventDetails eventDetails)
    {
        // Same pattern as getEventMarkers, using TaskEventMarkersOnSubscribe for the task list.
        TaskEventMarkersOnSubscribe taskEventMarkersOnSubscribe = new TaskEventMarkersOnSubscribe(this, eventDetails);
        return new ObservableCreate<>(taskEventMarkersOnSubscribe);
    }

}
