/*
 * Waits as a single-value observer for a list of marker id expressions, then runs the DAO's
 * getEventMarkersForTaskFromDb with the stored event details. It emits that list and completes the
 * emitter. An upstream error goes straight to the emitter's onError.
 */
package com.cyvino.communicator.data.eventMarker;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.couchbase.lite.Expression;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class GetTaskEventMarkersFromDbObserver extends DisposableSingleObserver<List<Expression>>
{
    public final EventMarkerDao dao;
    public final ObservableEmitter<? super List<EventMarker>> emitter;
    public final EventDetails eventDetails;

    public GetTaskEventMarkersFromDbObserver(EventMarkerDao dao, ObservableEmitter<? super List<EventMarker>> emitter, EventDetails eventDetails)
    {
        this.dao = dao;
        this.emitter = emitter;
        this.eventDetails = eventDetails;
    }

    @Override
    public void onError(Throwable e)
    {
        emitter.onError(e);
    }

    @Override
    public void onSuccess(List<Expression> accountLinkedEventMarkers)
    {
        // This path keeps stored marker ids, so unlike the other observer it makes no account
        // linked lookup per marker; the query runs on the thread that delivers onSuccess.
        emitter.onNext(dao.getEventMarkersForTaskFromDb(accountLinkedEventMarkers, eventDetails));
        emitter.onComplete();
    }
}
