/*
 * Declares the contract for event marker sources: callback-based loads of event markers, task
 * event markers and the activated marker, plus Observable queries keyed by an event id that take
 * progress callbacks. The callback interfaces keep a loaded result separate from the case where no
 * data is available.
 */
package com.cyvino.communicator.data.eventMarker;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.AccountLinkedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import io.reactivex.Observable;

import java.util.List;

public interface EventMarkerDataSource
{
    /**
     * Adds progress reporting on top of the loaded and not-available outcomes it inherits from
     * LoadEventMarkerCallbacks.
     */
    interface LoadEventMarkerWithProgressCallbacks extends LoadEventMarkerCallbacks
    {

        void onProgress(int progress);
    }

    interface LoadEventMarkerCallbacks
    {

        void onDataLoaded(List<EventMarker> eventMarkers);

        void onDataNotAvailable();
    }

    /**
     * Has a separate error outcome, but EventMarkerLocalDataSource sends both a missing document
     * and a Single error to onDataNotAvailable.
     */
    interface LoadActivatedMarkerCallbacks
    {

        void onDataLoaded(ActivatedEventMarker activatedEventMarkers);

        void onDataNotAvailable();

        void onErrorOccurred();
    }

    void getEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails);

    void getTaskEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails);

    Observable<List<AccountLinkedEventMarker>> getAccountLinkedEventMarkerList(String eventId, LoadDataProgressCallbacks loadDataProgressCallbacks);


    void getActivatedMarker(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks);


    Observable<List<EventMarker>> getEventMarkers(String eventId, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
