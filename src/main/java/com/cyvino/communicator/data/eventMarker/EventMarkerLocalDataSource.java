/*
 * Implements the event marker data source over the local Couchbase DAO, creating a new
 * EventMarkerDao on each call. The callback methods subscribe to the DAO's Rx sources on the
 * shared background executor and turn their values and errors into onDataLoaded and
 * onDataNotAvailable; only the activated marker result is observed on the Android main thread.
 * getEventMarkers instead returns a new Observable that, on subscribe, subscribes to the DAO's
 * event marker stream with null event details and relays its items and errors.
 */
package com.cyvino.communicator.data.eventMarker;

import android.content.Context;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.model.AccountLinkedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class EventMarkerLocalDataSource implements EventMarkerDataSource
{

    @Override
    public void getActivatedMarker(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks)
    {
        EventMarkerDao eventMarkerDao = new EventMarkerDao();
        // With a null callback, nothing is queried or subscribed, and the call does nothing.
        if (loadActivatedMarkerCallbacks != null)
        {
            // The DAO reads and maps the document here, on the calling thread; only delivery of
            // the ready value moves to the background executor and then the main thread.
            Single<ActivatedEventMarker> activatedEventMarker = eventMarkerDao.getActivatedEventMarker();
            if (activatedEventMarker != null)
            {
                // observeOn makes both onSuccess and onError, and so the callbacks, run on the
                // Android main thread.
                activatedEventMarker.subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableSingleObserver<ActivatedEventMarker>()
                        {
                            @Override
                            public void onError(Throwable e)
                            {
                                // Errors are reported as data not available, not through
                                // onErrorOccurred.
                                loadActivatedMarkerCallbacks.onDataNotAvailable();
                            }

                            @Override
                            public void onSuccess(ActivatedEventMarker activatedEventMarker)
                            {
                                loadActivatedMarkerCallbacks.onDataLoaded(activatedEventMarker);
                            }
                        });
            } else
                loadActivatedMarkerCallbacks.onDataNotAvailable();
        }

    }

    @Override
    public void getEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails)
    {
        EventMarkerDao eventMarkerDao = new EventMarkerDao();
        if (loadEventMarkerCallbacks != null)
        {
            // There is no observeOn, so onDataLoaded and onDataNotAvailable run on a background
            // executor thread, and callers that update views must switch threads themselves.
            eventMarkerDao.getEventMarkers(eventDetails).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .subscribe(new DisposableObserver<List<EventMarker>>()
                    {
                        @Override
                        public void onError(Throwable e)
                        {
                            loadEventMarkerCallbacks.onDataNotAvailable();
                        }

                        @Override
                        public void onNext(List<EventMarker> eventMarkers)
                        {
                            loadEventMarkerCallbacks.onDataLoaded(eventMarkers);
                        }

                        @Override
                        public void onComplete()
                        {

                        }
                    });
        }
    }

    @Override
    public void getTaskEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails)
    {
        EventMarkerDao eventMarkerDao = new EventMarkerDao();
        if (loadEventMarkerCallbacks != null)
        {
            // Works like getEventMarker, but subscribes to the task marker stream, whose markers
            // keep their stored ids.
            eventMarkerDao.getTaskEventMarkers(eventDetails).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .subscribe(new DisposableObserver<List<EventMarker>>()
                    {
                        @Override
                        public void onError(Throwable e)
                        {
                            loadEventMarkerCallbacks.onDataNotAvailable();
                        }

                        @Override
                        public void onNext(List<EventMarker> eventMarkers)
                        {
                            loadEventMarkerCallbacks.onDataLoaded(eventMarkers);
                        }

                        @Override
                        public void onComplete()
                        {

                        }
                    });
        }
    }

    @Override
    public Observable<List<AccountLinkedEventMarker>> getAccountLinkedEventMarkerList(String eventId, LoadDataProgressCallbacks loadDataProgressCallbacks)
    {

        return null;
    }

    @Override
    public Observable<List<EventMarker>> getEventMarkers(String eventId, LoadDataProgressCallbacks loadDataProgressCallbacks)
    {

        // The DAO is created when this method is called and captured by the subscribe handler, so
        // every subscription to the returned Observable uses the same instance.
        EventMarkerDao eventMarkerDao = new EventMarkerDao();

        ObservableOnSubscribe source = new ObservableOnSubscribe<List<EventMarker>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<EventMarker>> emitter) throws Exception
            {
                // setDisposable links the inner subscription to this emitter, so disposing the
                // outer subscription also disposes the DAO stream. Null details are passed on to
                // the DAO's getEventMarkers.
                emitter.setDisposable(eventMarkerDao.getEventMarkers(null).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                        .subscribeWith(new DisposableObserver<List<EventMarker>>()
                        {
                            @Override
                            public void onError(Throwable e)
                            {
                                emitter.onError(e);
                            }

                            @Override
                            public void onNext(List<EventMarker> eventMarkers)
                            {
                                // Each list from the DAO stream goes unchanged to the outer
                                // subscriber.
                                emitter.onNext(eventMarkers);
                            }

                            @Override
                            public void onComplete()
                            {

                            }
                        }));

            }
        };
        return new ObservableCreate<>(source);
    }
}
