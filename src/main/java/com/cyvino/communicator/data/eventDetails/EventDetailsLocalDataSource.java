/*
 * Turns the DAO's Single results into the EventDetailsDataSource callbacks. Reads and the update
 * target the event id currently selected in Pref. Reads subscribe on the AppExecutors io executor.
 * Only getEventDetails observes on the main thread, so the string and list callbacks arrive on the
 * io thread. updateEventDetails runs synchronously on the caller's thread.
 */
package com.cyvino.communicator.data.eventDetails;

import android.content.Context;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.local.pref.Pref;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EventDetailsLocalDataSource implements EventDetailsDataSource {

    @Override
    public Observable<List<EventDetails>> getEventDetails(String listPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }

    @Override
    public void getEventDetails(Context context, final LoadEventDetailsCallbacks loadEventDetailsCallbacks) {
        // A new DAO is made per call. EventDetailsDao keeps no fields, so no state is carried
        // between calls.
        EventDetailsDao dao = new EventDetailsDao();
        // With a null callback nothing subscribes, so the lazy DAO read never runs.
        if (loadEventDetailsCallbacks != null) {
            // The selected id is read from Pref at call time. subscribeOn moves
            // EventDetailsOnSubscribe onto the io executor, and observeOn brings the result back
            // to the main thread.
            dao.getEventDetails(Pref.getInstance().getSelectedEventID()).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new DisposableSingleObserver<EventDetails>() {
                        @Override
                        public void onSuccess(EventDetails eventDetails) {
                            loadEventDetailsCallbacks.onDataLoaded(eventDetails);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Any error from the DAO read is logged and then reported as data not
                            // available.
                            loadEventDetailsCallbacks.onDataNotAvailable();
                        }
                    });
        }

    }

    @Override
    public void getEventDetailsString(Context context, final LoadEventDetailsCallbacksForString loadEventDetailsCallbacks) {
        EventDetailsDao dao = new EventDetailsDao();
        if (loadEventDetailsCallbacks != null) {
            // This call reads the document on the calling thread right away. It returns null when
            // the document is missing, and in that case neither callback is called.
            Single<String> eventDetailsString = dao.getEventDetailsInJSONString(Pref.getInstance().getSelectedEventID());
            if (eventDetailsString != null) {
                // There is no observeOn, so onDataLoaded runs on the io executor thread, and UI
                // callers must switch threads themselves.
                eventDetailsString.subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(
                        new DisposableSingleObserver<String>() {
                            @Override
                            public void onSuccess(String eventDetailsJson) {
                                loadEventDetailsCallbacks.onDataLoaded(eventDetailsJson);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                loadEventDetailsCallbacks.onDataNotAvailable();
                            }
                        }
                );
            }
        }
    }

    @Override
    public void getEvents(Context context, final LoadEventsCallbacks loadEventsCallbacks) {
        EventDetailsDao dao = new EventDetailsDao();
        if (loadEventsCallbacks != null) {
            // The query already ran on this thread when getEvents() was called. subscribeOn only
            // moves the delivery of the finished list.
            dao.getEvents().subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).
                    subscribe(
                            new DisposableSingleObserver<ArrayList<BaseEntity>>() {
                                @Override
                                public void onSuccess(ArrayList<BaseEntity> eventDetails) {
                                    // The list may be empty, either because no events match or
                                    // because the DAO logged a query failure.
                                    loadEventsCallbacks.onDataLoaded(eventDetails);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    loadEventsCallbacks.onDataNotAvailable();
                                }
                            }
                    );
        }
    }

    @Override
    public void updateEventDetails(EventDetails eventDetails, UpdateEventCallbacks updateEventCallbacks) {
        EventDetailsDao dao = new EventDetailsDao();
        // The update always goes to the event selected in Pref, whatever id eventDetails itself
        // carries.
        dao.updateEventDetails(Pref.getInstance().getSelectedEventID(), eventDetails, updateEventCallbacks);
    }

}
