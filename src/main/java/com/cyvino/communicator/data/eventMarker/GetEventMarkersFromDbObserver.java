/*
 * Waits as a single-value observer for a list of marker id expressions, then runs the DAO's
 * getEventMarkersFromDb with the stored event details. It pushes that result into an Observable
 * emitter and completes it. An error from the upstream Single goes to the same emitter instead.
 */
package com.cyvino.communicator.data.eventMarker;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.couchbase.lite.Expression;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class GetEventMarkersFromDbObserver extends DisposableSingleObserver<List<Expression>>
{
    public final EventMarkerDao dao;
    public final ObservableEmitter<? super List<EventMarker>> emitter;
    public final EventDetails eventDetails;

    public GetEventMarkersFromDbObserver(EventMarkerDao dao, ObservableEmitter<? super List<EventMarker>> emitter,
                                         EventDetails eventDetails)
    {
        this.dao = dao;
        this.emitter = emitter;
        this.eventDetails=eventDetails;
    }

    @Override
    public void onError(Throwable e)
    {
        emitter.onError(e);
    }

    @Override
    public void onSuccess(List<Expression> accountLinkedEventMarkers)
    {
        // The query runs synchronously on whatever thread delivers onSuccess, and the list is
        // emitted before completion, even when it is empty.
        emitter.onNext(dao.getEventMarkersFromDb(accountLinkedEventMarkers,eventDetails));
        emitter.onComplete();
    }
}
