/*
 * Loads the three event type CSV tables in a fixed order: event types, then event-type-to-facility
 * mappings, then event-type parent mappings. Each file is passed to the inherited parseMainTable
 * together with its document type and model class. getEventType reads the files through a Context.
 * getEventTypes reads them from a directory path and waits until a subscriber arrives before doing
 * any work. Neither method returns parsed rows: both report an empty list once all three tables
 * have been processed.
 */
package com.cyvino.communicator.data.eventType;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventType.Model.EventType;
import com.cyvino.communicator.data.eventType.Model.EventTypeFacilityMapping;
import com.cyvino.communicator.data.eventType.Model.EventTypeParentMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventTypeCSVDataSource extends BaseCsvDataSource implements EventTypeDataSource {

    private static final String TAG = "EventTypeCSVDataSource.csv";
    public static final String EVENT_TYPE_FILE_NAME = "account_event_type.csv";
    public static final String EVENT_TYPE_FACILITY_MAPPING_FILE_NAME = "account_event_type_facility_mapping.csv";
    public static final String EVENT_TYPE_PARENT_MAPPING_FILE_NAME = "account_event_type_parent_mapping.csv";

    /**
     * Unlike getEventTypes, this path calls getCount only for the two mapping tables and not for
     * eventType.
     */
    @Override
    public void getEventType(Context context, LoadEventTypeCallbacks loadRolesCallbacks) {
        String docType= "documentType";
        Expression whereClause = Expression.property(docType).equalTo(Expression.string("eventTypeFacilityMapping").
                or(Expression.property(docType).equalTo(Expression.string("eventTypeParentMapping"))));
        Expression sortField = Expression.property("event_type_id");
        parseMainTable("eventType", context, EVENT_TYPE_FILE_NAME, EventType.class);
        parseMainTable("eventTypeFacilityMapping", context, EVENT_TYPE_FACILITY_MAPPING_FILE_NAME, EventTypeFacilityMapping.class);
        getCount("eventTypeFacilityMapping");
        parseMainTable("eventTypeParentMapping", context, EVENT_TYPE_PARENT_MAPPING_FILE_NAME, EventTypeParentMapping.class);
        getCount("eventTypeParentMapping");
        // The callback gets a fresh empty list, so callers receive a completion signal rather than
        // data; onDataNotAvailable is never called here.
        loadRolesCallbacks.onDataLoaded(new ArrayList<>());
    }

    @Override
    public Observable<List<EventType>> getEventTypes(String dirPath, final LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // Nothing is read until subscription, and each subscription re-parses all three files on
        // the subscribing thread.
        ObservableOnSubscribe<List<EventType>> eventTypeList = new ObservableOnSubscribe<List<EventType>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<EventType>> m) {

                String docType= "documentType";
                Expression whereClause = Expression.property(docType).equalTo(Expression.string("eventTypeFacilityMapping").
                        or(Expression.property(docType).equalTo(Expression.string("eventTypeParentMapping"))));
                Expression sortField = Expression.property("event_type_id");
                // Paths are joined as dirPath plus a slash plus the file name, so a dirPath of
                // /data/import reads /data/import/account_event_type.csv.
                parseMainTable("eventType", getReader(dirPath + "/" + EVENT_TYPE_FILE_NAME), EventType.class);
                getCount("eventType");


                parseMainTable("eventTypeFacilityMapping", getReader(dirPath + "/" + EVENT_TYPE_FACILITY_MAPPING_FILE_NAME), EventTypeFacilityMapping.class);
                getCount("eventTypeFacilityMapping");


                parseMainTable("eventTypeParentMapping", getReader(dirPath + "/" + EVENT_TYPE_PARENT_MAPPING_FILE_NAME), EventTypeParentMapping.class);
                getCount("eventTypeParentMapping");

                // Exactly one empty list is emitted and then completion. An exception thrown by
                // parsing or getReader escapes subscribe, and ObservableCreate delivers it to
                // onError instead.
                m.onNext(Collections.emptyList());
                m.onComplete();
            }
        };

        return new ObservableCreate<>(eventTypeList);
    }
}
