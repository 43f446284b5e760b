/*
 * Loads event marker data from two CSV files through the parsing helpers of BaseCsvDataSource.
 * Both loading methods parse the marker table first and the facility mapping table second, and
 * each parse is followed by getCount on the same table name. They differ in the source of the
 * files: getEventMarker hands a Context to parseMainTable, while getEventMarkers opens readers
 * under a folder path. The Observable version signals completion with an empty list rather than
 * the parsed rows.
 */
package com.cyvino.communicator.data.eventMarker;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.AccountLinkedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarkerFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class EventMarkerCSVDataSource extends BaseCsvDataSource implements EventMarkerDataSource {

    private static final String TAG = "EventMarkerCSVDataSource";

    /**
     * These are bare file names. getEventMarkers joins them to its folder path with "/".
     */
    private static final String EVENT_MARKER_FILE_NAME = "account_event_marker.csv";
    private static final String EVENT_MARKER_FACILITY_FILE_NAME = "account_event_marker_facility_mapping.csv";

    /**
     * Runs synchronously on the caller's thread. The table names passed to parseMainTable and to
     * getCount must match each other for each table.
     */
    @Override
    public void getEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetailsId) {
        parseMainTable("eventMarker", context, EVENT_MARKER_FILE_NAME, EventMarker.class);
        getCount("eventMarker");

        parseMainTable("eventMarkerFacilityMapping", context, EVENT_MARKER_FACILITY_FILE_NAME, EventMarkerFacilityMapping.class);
        getCount("eventMarkerFacilityMapping");
    }

    @Override
    public void getTaskEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetailsId) {

    }

    @Override
    public void getActivatedMarker(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks) {

    }

    /**
     * Nothing is parsed until subscription, and every new subscription parses both files again. In
     * RxJava 2 an exception thrown inside subscribe is delivered to onError.
     */
    @Override
    public Observable<List<EventMarker>> getEventMarkers(String folderPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<EventMarker>>() {
            public void subscribe(ObservableEmitter<List<EventMarker>> observableEmitter) {

                Expression.property("documentType").equalTo(Expression.string("eventMarkerFacilityMapping"));
                Expression.property("account_id");

                // For folderPath "/sdcard/import" this opens
                // "/sdcard/import/account_event_marker.csv". A folderPath that ends in "/"
                // produces a double slash.
                parseMainTable("eventMarker", getReader(folderPath + "/" + EVENT_MARKER_FILE_NAME), EventMarker.class);
                getCount("eventMarker");

                parseMainTable("eventMarkerFacilityMapping", getReader(folderPath + "/" + EVENT_MARKER_FACILITY_FILE_NAME), EventMarkerFacilityMapping.class);
                getCount("eventMarkerFacilityMapping");

                // Subscribers receive exactly one empty list and then completion, so the parsed
                // rows never arrive through this stream.
                observableEmitter.onNext(Collections.emptyList());
                observableEmitter.onComplete();

            }
        });
    }


    @Override
    public Observable<List<AccountLinkedEventMarker>> getAccountLinkedEventMarkerList(String eventDetailID, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }


}
