/*
 * Combines the remote, local and JSON event-detail sources behind EventDetailsDataSource, and any
 * of them may be null. The Observable load uses the first non-null source in the order remote,
 * local, JSON. The callback loads call every non-null source in turn, so one request can produce
 * callbacks from more than one source. Listing and updating go only to the local source.
 */
package com.cyvino.communicator.data.eventDetails;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;

import io.reactivex.Observable;

import java.util.List;

public class EventDetailsRepository implements EventDetailsDataSource {

    /**
     * The three sources are set once in the constructor and never reassigned, so the routing is
     * fixed for the repository's lifetime.
     */
    private final EventDetailsRemoteDataSource mEventDetailsRemoteDataSource;
    private final EventDetailsLocalDataSource mEventDetailsLocalDataSource;
    private final EventDetailsJsonDataSource mEventDetailsJsonDataSource;

    public EventDetailsRepository(EventDetailsRemoteDataSource mEventDetailsRemoteDataSource, EventDetailsLocalDataSource mEventDetailsLocalDataSource, EventDetailsJsonDataSource mEventDetailsJsonDataSource) {
        this.mEventDetailsRemoteDataSource = mEventDetailsRemoteDataSource;
        this.mEventDetailsLocalDataSource = mEventDetailsLocalDataSource;
        this.mEventDetailsJsonDataSource = mEventDetailsJsonDataSource;
    }

    @Override
    public Observable<List<EventDetails>> getEventDetails(String eventId, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Stays null when all three sources are null.
        Observable<List<EventDetails>> observable = null;
        if (mEventDetailsRemoteDataSource != null) {
            // Only the remote source gets the progress callbacks; the fallbacks receive null.
            observable = mEventDetailsRemoteDataSource.getEventDetails(eventId, loadDataProgressCallbacks);
        } else if (mEventDetailsLocalDataSource != null) {
            observable = mEventDetailsLocalDataSource.getEventDetails(eventId, null);
        } else if (mEventDetailsJsonDataSource != null) {
            // The JSON source reads this id as a folder, so it opens eventId +
            // "/account_event.json".
            observable = mEventDetailsJsonDataSource.getEventDetails(eventId, null);
        }
        return observable;
    }

    @Override
    public void getEventDetails(Context context, LoadEventDetailsCallbacks loadEventDetailsCallbacks) {
        // There is no else-chain here: each non-null source is called, in the order remote, local,
        // JSON.
        if (mEventDetailsRemoteDataSource != null) {
            mEventDetailsRemoteDataSource.getEventDetails(context, loadEventDetailsCallbacks);
        }
        if (mEventDetailsLocalDataSource != null) {
            mEventDetailsLocalDataSource.getEventDetails(context, loadEventDetailsCallbacks);
        }
        if (mEventDetailsJsonDataSource != null) {
            mEventDetailsJsonDataSource.getEventDetails(context, loadEventDetailsCallbacks);
        }
    }

    @Override
    public void getEventDetailsString(Context context, LoadEventDetailsCallbacksForString loadEventDetailsCallbacksForString) {
        if (mEventDetailsRemoteDataSource != null) {
            mEventDetailsRemoteDataSource.getEventDetailsString(context, loadEventDetailsCallbacksForString);
        }
        if (mEventDetailsLocalDataSource != null) {
            mEventDetailsLocalDataSource.getEventDetailsString(context, loadEventDetailsCallbacksForString);
        }
        if (mEventDetailsJsonDataSource != null) {
            mEventDetailsJsonDataSource.getEventDetailsString(context, loadEventDetailsCallbacksForString);
        }
    }

    @Override
    public void getEvents(Context context, LoadEventsCallbacks loadEventsCallbacks) {
        // Only the local source is asked, since the list comes from the local database query.
        if (mEventDetailsLocalDataSource != null) {
            mEventDetailsLocalDataSource.getEvents(context, loadEventsCallbacks);
        }
    }

    @Override
    public void updateEventDetails(EventDetails eventDetails, UpdateEventCallbacks updateEventCallbacks) {
        // The update is written only to the local database; nothing is sent to the remote source.
        if (mEventDetailsLocalDataSource != null) {
            mEventDetailsLocalDataSource.updateEventDetails(eventDetails, updateEventCallbacks);
        }

    }

}
