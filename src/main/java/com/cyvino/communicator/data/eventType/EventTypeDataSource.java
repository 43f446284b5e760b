/*
 * Contract shared by the CSV, local, remote and repository event type sources: a callback-style
 * getEventType and an Observable-based getEventTypes that takes a directory path and progress
 * callbacks.
 */
package com.cyvino.communicator.data.eventType;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventType.Model.EventType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface EventTypeDataSource {

    /**
     * Result channel for getEventType: a list through onDataLoaded on success, onDataNotAvailable
     * otherwise.
     */
    interface LoadEventTypeCallbacks {
        void onDataLoaded(ArrayList<EventType> eventTypeList);

        void onDataNotAvailable();
    }

    /**
     * Adds progress reporting on top of the load callbacks.
     */
    interface LoadEventTypeWithProgressCallbacks extends LoadEventTypeCallbacks{
        void onProgress(int progress);
    }

    void getEventType(Context context, LoadEventTypeCallbacks loadEventTypesCallbacks);

    Observable<List<EventType>> getEventTypes(String dirPath, LoadDataProgressCallbacks mLoadEventTypeProgressCallbacks);
}
