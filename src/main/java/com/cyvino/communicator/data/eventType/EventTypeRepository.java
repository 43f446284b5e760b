/*
 * Combines the local, remote and CSV event type sources behind the shared interface; any of the
 * three may be null. The callback path fans out to every source that is present, while the
 * Observable path picks just one.
 */
package com.cyvino.communicator.data.eventType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventType.Model.EventType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class EventTypeRepository implements EventTypeDataSource {

    private EventTypeLocalDataSource mEventTypeLocalDataSource;
    private EventTypeRemoteDataSource mEventTypeRemoteDataSource;
    private EventTypeCSVDataSource mEventTypeCSVDataSource;


    public EventTypeRepository(EventTypeLocalDataSource localDataSource, EventTypeRemoteDataSource eventTypeRemoteDataSource, EventTypeCSVDataSource eventTypeCSVDataSource) {
        mEventTypeLocalDataSource=localDataSource;
        mEventTypeRemoteDataSource=eventTypeRemoteDataSource;
        mEventTypeCSVDataSource=eventTypeCSVDataSource;
    }

    /**
     * Each non-null source is called in the order local, remote, CSV, and each result is
     * forwarded, so one call can reach the caller's callbacks more than once. The CSV source
     * reports an empty list synchronously while the local source reports from the IO executor, so
     * the CSV result can arrive first; the remote source reports nothing.
     */
    @Override
    public void getEventType(Context context,final LoadEventTypeCallbacks loadEventTypeCallbacks) {

        if(mEventTypeLocalDataSource !=null)
        {
            mEventTypeLocalDataSource.getEventType(context, new LoadEventTypeCallbacks() {
                @Override
                public void onDataLoaded(ArrayList<EventType> eventTypeList) {

                    loadEventTypeCallbacks.onDataLoaded(eventTypeList);
                }

                @Override
                public void onDataNotAvailable() {
                    loadEventTypeCallbacks.onDataNotAvailable();
                }
            });

        }

        if(mEventTypeRemoteDataSource !=null)
        {
            mEventTypeRemoteDataSource.getEventType(context, new LoadEventTypeCallbacks() {
                @Override
                public void onDataLoaded(ArrayList<EventType> eventTypeList) {

                    loadEventTypeCallbacks.onDataLoaded(eventTypeList);

                }

                @Override
                public void onDataNotAvailable() {
                    loadEventTypeCallbacks.onDataNotAvailable();
                }
            });

        }

        if(mEventTypeCSVDataSource !=null)
        {
            mEventTypeCSVDataSource.getEventType(context, new LoadEventTypeCallbacks() {
                @Override
                public void onDataLoaded(ArrayList<EventType> eventTypeList) {

                    loadEventTypeCallbacks.onDataLoaded(eventTypeList);

                }

                @Override
                public void onDataNotAvailable() {
                    loadEventTypeCallbacks.onDataNotAvailable();
                }
            });

        }

    }

    /**
     * The first non-null source wins, in the priority local, remote, CSV, and null is returned
     * when none is set. Later sources are not consulted even if the chosen one returns null.
     */
    @Override
    public Observable<List<EventType>> getEventTypes(String dirPath, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        if(mEventTypeLocalDataSource !=null)
        {

            return mEventTypeLocalDataSource.getEventTypes(dirPath,mLoadDataProgressCallbacks);

        }

        if(mEventTypeRemoteDataSource !=null)
        {


            return mEventTypeRemoteDataSource.getEventTypes(dirPath,mLoadDataProgressCallbacks);
        }

        if(mEventTypeCSVDataSource !=null)
        {
            return mEventTypeCSVDataSource.getEventTypes(dirPath,mLoadDataProgressCallbacks);

        }

        return null;
    }
}
