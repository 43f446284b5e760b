/*
 * Serves event types from the local database by creating a new EventTypeDao on every call and
 * relaying its Single result to the callbacks.
 */
package com.cyvino.communicator.data.eventType;

import android.content.Context;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventType.Model.EventType;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EventTypeLocalDataSource implements EventTypeDataSource {

    public EventTypeLocalDataSource() {
    }

    @Override
    public void getEventType(Context context,
                            final LoadEventTypeCallbacks loadEventTypeCallbacks) {
        // getEventTypesData runs its queries right away on the caller's thread. subscribeOn only
        // moves delivery of the finished result to the IO executor, so the callbacks run there.
        EventTypeDao eventTypeDao = new EventTypeDao();

        // With null callbacks, nothing is queried at all.
        if (loadEventTypeCallbacks != null) {
            eventTypeDao.getEventTypesData()
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .subscribe(new DisposableSingleObserver<List<EventType>>() {
                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();
                            loadEventTypeCallbacks.onDataNotAvailable();
                        }

                        @Override
                        public void onSuccess(List<EventType> eventTypeList) {

                            // The cast holds because the DAO builds its result as an ArrayList.
                            loadEventTypeCallbacks.onDataLoaded((ArrayList<EventType>) eventTypeList);
                        }
                    });
        }
    }

    /**
     * This source has no Observable loading path, so callers receive null instead of an
     * Observable.
     */
    @Override
    public Observable<List<EventType>> getEventTypes(String dirPath, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        return null;
    }



}
