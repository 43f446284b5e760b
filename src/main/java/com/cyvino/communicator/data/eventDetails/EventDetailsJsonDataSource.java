/*
 * Loads event details from the file account_event.json into local storage through helpers
 * inherited from BaseCsvDataSource. The context overload parses the file by name and then counts
 * the stored "eventDetails" documents. The Observable overload reads the file from a given folder
 * and replaces the stored records when subscribed.
 */
package com.cyvino.communicator.data.eventDetails;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class EventDetailsJsonDataSource extends BaseCsvDataSource implements EventDetailsDataSource {

    private static final String TAG = EventDetailsJsonDataSource.class.getSimpleName();

    /**
     * One file name serves both loading paths: it is looked up by name through the context, or
     * appended to a folder path.
     */
    public static final String EVENT_DETAILS_FILE_NAME = "account_event.json";

    @Override
    public void getEventDetails(Context context, LoadEventDetailsCallbacks loadEventDetailsCallbacks) {
        // parseJson gets the document type, the context, the target class and the file name.
        // getCount then runs for the same "eventDetails" type once parsing returns.
        parseJson("eventDetails", context, EventDetails.class,EVENT_DETAILS_FILE_NAME);
        getCount("eventDetails");
    }

    @Override
    public Observable<List<EventDetails>> getEventDetails(String listPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // ObservableCreate builds what Observable.create would, so the file work runs on
        // subscription, on the subscriber's thread.
        return new ObservableCreate<>(new ObservableOnSubscribe<List<EventDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EventDetails>> emitter) {
                // The path is listPath, a slash and the file name, so a folder "x" is read as
                // "x/account_event.json".
                deleteInsertJsonData("eventDetails", getReader(listPath + "/" +EVENT_DETAILS_FILE_NAME), EventDetails.class);
                // An empty list is emitted as a completion signal and carries none of the loaded
                // records, so subscribers should treat onNext as "finished".
                emitter.onNext(Collections.emptyList());
                emitter.onComplete();
            }
        });
    }

    @Override
    public void getEventDetailsString(Context context, LoadEventDetailsCallbacksForString loadEventDetailsCallbacks) {
    }

    @Override
    public void getEvents(Context context, LoadEventsCallbacks loadEventsCallbacks) {

    }

    @Override
    public void updateEventDetails(EventDetails eventDetails, UpdateEventCallbacks updateEventCallbacks) {
    }


}
