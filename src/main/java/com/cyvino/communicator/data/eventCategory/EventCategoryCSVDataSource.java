/*
 * Imports event category data from four CSV files: the categories and their facility, event type
 * and parent mappings. Each file is handed to the inherited parseMainTable and then to getCount
 * under the same document type name. Two entry points share this sequence. One opens the files
 * through an Android Context and reports through a callback; the other reads them from a directory
 * path and reports through an Observable. Both process the files in the fixed order categories,
 * facility mapping, event type mapping, parent mapping, and neither returns the parsed records to
 * the caller.
 */
package com.cyvino.communicator.data.eventCategory;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryEventTypeMapping;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryFacilityMapping;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryParentMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class EventCategoryCSVDataSource extends BaseCsvDataSource implements EventCategoryDataSource {
    /**
     * Base names of the four files; the directory variant appends each to the given directory
     * after a slash, so these names must match the files on disk exactly.
     */
    private static final String EVENT_CATEGORY_FILE_NAME = "account_event_category.csv";
    private static final String EVENT_CATEGORY_EVENT_TYPE_FILE_NAME = "account_event_category_event_type_mapping.csv";
    private static final String EVENT_CATEGORY_FACILITY_FILE_NAME = "account_event_category_facility_mapping.csv";
    private static final String EVENT_CATEGORY_PARENT_MAPPING_FILE_NAME = "account_event_category_parent_mapping.csv";

    private static final String TAG = "EventCategoryCSVDataSource";

    /**
     * Runs all four parses synchronously on the calling thread and then calls onDataLoaded once.
     * onDataNotAvailable is never called here, so any failure that parseMainTable throws reaches
     * the caller directly instead of a callback.
     */
    @Override
    public void getEventCategory(Context context, LoadEventCategoryCallbacks loadEventCategoryCallback) {
            Expression expression1 = Expression.property("documentType").equalTo((Expression.string("eventCategoryFacilityMapping")));
            BundleUtils.combineDocumentType("eventCategoryEventTypeMapping", Expression.property("documentType"), expression1)
                    .or(Expression.property("documentType").equalTo(Expression.string("eventCategoryParentMapping")));
            Expression eventCategoryIDArrayValue = Expression.property("event_category_id");

            // Each file passes the same name to parseMainTable and getCount; the DAO's queries
            // filter records on documentType values with these names, such as eventCategory and
            // eventCategoryFacilityMapping.
            parseMainTable("eventCategory", context, EVENT_CATEGORY_FILE_NAME, EventCategory.class);
            getCount("eventCategory");
            parseMainTable("eventCategoryFacilityMapping", context, EVENT_CATEGORY_FACILITY_FILE_NAME, EventCategoryFacilityMapping.class);
            getCount("eventCategoryFacilityMapping");
            parseMainTable("eventCategoryEventTypeMapping", context, EVENT_CATEGORY_EVENT_TYPE_FILE_NAME, EventCategoryEventTypeMapping.class);
            getCount("eventCategoryEventTypeMapping");
            parseMainTable("eventCategoryParentMapping", context, EVENT_CATEGORY_PARENT_MAPPING_FILE_NAME, EventCategoryParentMapping.class);
            getCount("eventCategoryParentMapping");
            // As the directory variant, the list is empty and only tells that all four files were
            // processed.
            loadEventCategoryCallback.onDataLoaded(Collections.emptyList());
    }

    @Override
    public Observable<List<EventCategory>> getEventCategory(String directoryPath, LoadDataProgressCallbacks
            loadDataProgressCallbacks) {
        // Nothing runs until a subscriber arrives, and each subscription repeats the whole import.
        // Because the work sits inside an ObservableCreate, an exception thrown by a parse is
        // delivered to onError, and onNext and onComplete are then skipped.
        ObservableOnSubscribe<List<EventCategory>> sourceObservable = (ObservableEmitter<List<EventCategory>> emitter) -> {
            Expression expression1 = Expression.property("documentType").equalTo((Expression.string("eventCategoryFacilityMapping")));
            BundleUtils.combineDocumentType("eventCategoryEventTypeMapping", Expression.property("documentType"), expression1)
                    .or(Expression.property("documentType").equalTo(Expression.string("eventCategoryParentMapping")));

            Expression eventCategoryIDArrayValue = Expression.property("event_category_id");
            // Example: a directoryPath of /sdcard/import gives the reader path
            // /sdcard/import/account_event_category.csv.
            parseMainTable("eventCategory", getReader(directoryPath + "/" + EVENT_CATEGORY_FILE_NAME), EventCategory.class);
            getCount("eventCategory");
            parseMainTable("eventCategoryFacilityMapping", getReader(directoryPath + "/" + EVENT_CATEGORY_FACILITY_FILE_NAME), EventCategoryFacilityMapping.class);
            getCount("eventCategoryFacilityMapping");
            parseMainTable("eventCategoryEventTypeMapping", getReader(directoryPath + "/" + EVENT_CATEGORY_EVENT_TYPE_FILE_NAME), EventCategoryEventTypeMapping.class);
            getCount("eventCategoryEventTypeMapping");
            parseMainTable("eventCategoryParentMapping", getReader(directoryPath + "/" + EVENT_CATEGORY_PARENT_MAPPING_FILE_NAME), EventCategoryParentMapping.class);
            getCount("eventCategoryParentMapping");
            // One empty list is emitted and then completion, only after all four files have been
            // parsed.
            emitter.onNext(Collections.emptyList());
            emitter.onComplete();
        };
        return new ObservableCreate<>(sourceObservable);
    }

}
