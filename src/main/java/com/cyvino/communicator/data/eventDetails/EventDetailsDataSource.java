/*
 * Contract shared by the repository and its remote, local and JSON sources for loading, listing
 * and updating event details. The Observable overload returns a stream. The other methods report
 * through the nested callback interfaces, each of which pairs a success method with a failure or
 * not-available method.
 */
package com.cyvino.communicator.data.eventDetails;

import android.content.Context;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface EventDetailsDataSource {

    /**
     * Each implementation reads the first argument in its own way: the JSON source treats it as a
     * folder that holds account_event.json, and the remote source passes it as an event id.
     */
    Observable<List<EventDetails>> getEventDetails(String listPath, LoadDataProgressCallbacks loadDataProgressCallbacks);

    void getEventDetails(Context context, LoadEventDetailsCallbacks loadEventDetailsCallbacks);

    void getEventDetailsString(Context context, LoadEventDetailsCallbacksForString loadEventDetailsCallbacks);

    void getEvents(Context context, LoadEventsCallbacks loadEventsCallbacks);

    void updateEventDetails(EventDetails eventDetails, UpdateEventCallbacks updateEventCallbacks);

    interface LoadEventsCallbacks {
        /**
         * In the local source, the list holds EventDetails objects with status 1 for the selected
         * facility.
         */
        void onDataLoaded(ArrayList<BaseEntity> event);

        void onDataNotAvailable();
    }

    interface LoadEventDetailsCallbacks {
        void onDataLoaded(EventDetails eventDetails);

        void onDataNotAvailable();
    }

    interface LoadEventDetailsCallbacksForString {
        void onDataLoaded(String eventDetails);

        void onDataNotAvailable();
    }

    interface UpdateEventCallbacks {
        void onEventUpdate();

        void onEventUpdateError();
    }

}
