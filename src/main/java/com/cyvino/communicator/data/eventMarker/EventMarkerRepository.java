/*
 * Combines several event-marker sources behind one interface: the local store, the remote API, a
 * CSV source, and two sources for account-linked markers. List requests use the first non-null
 * source in a fixed order. getEventMarker calls the local, remote and CSV sources in turn.
 * getActivatedMarker passes on the local result and then asks the server, so a caller can receive
 * two callbacks for one request.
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

public class EventMarkerRepository implements EventMarkerDataSource {

    /**
     * Any of the five sources can be passed as null. The null checks in the methods below decide
     * which sources take part in each request.
     */
    private EventMarkerLocalDataSource mEventMarkerLocalDataSource;
    private EventMarkerRemoteDataSource mEventMarkerRemoteDataSource;
    private EventMarkerCSVDataSource mEventMarkerCSVDataSource;
    private LinkedEventMarkerJSONDataSource mLinkedEventMarkerJSONDataSource;
    private LinkedEventMarkerRemoteDataSource mLinkedEventMarkerRemoteDataSource;

    public EventMarkerRepository(EventMarkerLocalDataSource eventMarkerLocalDataSource,
                                 EventMarkerRemoteDataSource eventMarkerRemoteDataSource,
                                 EventMarkerCSVDataSource eventMarkerCSVDataSource,
                                 LinkedEventMarkerJSONDataSource linkedEventMarkerJSONDataSource,
                                 LinkedEventMarkerRemoteDataSource linkedEventMarkerRemoteDataSource) {

        mEventMarkerLocalDataSource = eventMarkerLocalDataSource;
        mEventMarkerRemoteDataSource = eventMarkerRemoteDataSource;
        mEventMarkerCSVDataSource = eventMarkerCSVDataSource;
        mLinkedEventMarkerJSONDataSource = linkedEventMarkerJSONDataSource;
        mLinkedEventMarkerRemoteDataSource = linkedEventMarkerRemoteDataSource;
    }

    /**
     * Calls each non-null source in the order local, remote, CSV and forwards the local and remote
     * results to the caller. The caller's callbacks can therefore fire more than once.
     */
    @Override
    public void getEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails) {

        if (mEventMarkerLocalDataSource != null) {

            mEventMarkerLocalDataSource.getEventMarker(context, new LoadEventMarkerCallbacks() {
                @Override
                public void onDataLoaded(List<EventMarker> events) {
                    loadEventMarkerCallbacks.onDataLoaded(events);
                }

                @Override
                public void onDataNotAvailable() {
                    loadEventMarkerCallbacks.onDataNotAvailable();
                }
            }, eventDetails);
        }

        if (mEventMarkerRemoteDataSource != null) {
            mEventMarkerRemoteDataSource.getEventMarker(context, new LoadEventMarkerCallbacks() {
                @Override
                public void onDataLoaded(List<EventMarker> events) {
                    loadEventMarkerCallbacks.onDataLoaded(events);
                }

                @Override
                public void onDataNotAvailable() {
                    loadEventMarkerCallbacks.onDataNotAvailable();
                }
            }, eventDetails);
        }

        // The CSV source is still called, but its callbacks are empty, so its results never reach
        // the caller.
        if (mEventMarkerCSVDataSource != null) {
            mEventMarkerCSVDataSource.getEventMarker(context, new LoadEventMarkerCallbacks() {
                @Override
                public void onDataLoaded(List<EventMarker> event) {
                    // do nothing
                }

                @Override
                public void onDataNotAvailable() {
                    // do nothing
                }
            }, eventDetails);
        }
    }

    /**
     * Returns the stream of only the first source present: local, else remote, else CSV, else
     * null. For example, when a local source is set, the remote and CSV sources are not asked at
     * all.
     */
    @Override
    public Observable<List<EventMarker>> getEventMarkers(String dirPath,
                                                            LoadDataProgressCallbacks loadDataProgressCallbacks) {

        if (mEventMarkerLocalDataSource != null) {
            return mEventMarkerLocalDataSource.getEventMarkers(dirPath, loadDataProgressCallbacks);
        }

        if (mEventMarkerRemoteDataSource != null) {
            return mEventMarkerRemoteDataSource.getEventMarkers(dirPath, loadDataProgressCallbacks);
        }


        if (mEventMarkerCSVDataSource != null) {
            return mEventMarkerCSVDataSource.getEventMarkers(dirPath, loadDataProgressCallbacks);
        }

        return null;
    }

    /**
     * The same first-present rule applies to account-linked markers. The JSON file source takes
     * precedence over the remote one, and null is returned when neither is set.
     */
    @Override
    public Observable<List<AccountLinkedEventMarker>> getAccountLinkedEventMarkerList(String dirPath,
                                                                                         LoadDataProgressCallbacks
                                                                                                 loadDataProgressCallbacks) {

        if (mLinkedEventMarkerJSONDataSource != null) {
            return mLinkedEventMarkerJSONDataSource.getAccountLinkedEventMarkerList(dirPath, loadDataProgressCallbacks);
        }

        if (mLinkedEventMarkerRemoteDataSource != null) {
            return mLinkedEventMarkerRemoteDataSource.getAccountLinkedEventMarkerList(dirPath, loadDataProgressCallbacks);
        }
        return null;
    }


    /**
     * Whichever callback the local source invokes, it is passed to the caller first, and only then
     * is the server asked. The server's result arrives as a second callback, after the remote
     * source has also stored the marker and updated Pref.
     */
    @Override
    public void getActivatedMarker(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks) {
        mEventMarkerLocalDataSource.getActivatedMarker(new LoadActivatedMarkerCallbacks() {
            @Override
            public void onDataLoaded(ActivatedEventMarker eventMarker) {
                loadActivatedMarkerCallbacks.onDataLoaded(eventMarker);
                loadDataFromServer(loadActivatedMarkerCallbacks);

            }

            @Override
            public void onDataNotAvailable() {
                loadActivatedMarkerCallbacks.onDataNotAvailable();
                loadDataFromServer(loadActivatedMarkerCallbacks);

            }

            @Override
            public void onErrorOccurred() {
                loadActivatedMarkerCallbacks.onErrorOccurred();
                loadDataFromServer(loadActivatedMarkerCallbacks);
            }
        });
    }

    /**
     * Forwards each of the remote source's three outcomes unchanged to the caller's callbacks.
     */
    private void loadDataFromServer(LoadActivatedMarkerCallbacks loadActivatedMarkerCallbacks) {
        mEventMarkerRemoteDataSource.getActivatedMarker(new LoadActivatedMarkerCallbacks() {
            @Override
            public void onDataLoaded(ActivatedEventMarker eventMarker) {
                loadActivatedMarkerCallbacks.onDataLoaded(eventMarker);
            }

            @Override
            public void onDataNotAvailable() {
                loadActivatedMarkerCallbacks.onDataNotAvailable();
            }

            @Override
            public void onErrorOccurred() {
                loadActivatedMarkerCallbacks.onErrorOccurred();
            }
        });
    }

    /**
     * Only the local source is asked for task event markers. When there is no local source, no
     * callback is invoked.
     */
    @Override
    public void getTaskEventMarker(Context context, LoadEventMarkerCallbacks loadEventMarkerCallbacks, EventDetails eventDetails) {

        if (mEventMarkerLocalDataSource != null) {

            mEventMarkerLocalDataSource.getTaskEventMarker(context, new LoadEventMarkerCallbacks() {
                @Override
                public void onDataLoaded(List<EventMarker> events) {
                    loadEventMarkerCallbacks.onDataLoaded(events);
                }

                @Override
                public void onDataNotAvailable() {
                    loadEventMarkerCallbacks.onDataNotAvailable();
                }
            }, eventDetails);
        }
    }

}
