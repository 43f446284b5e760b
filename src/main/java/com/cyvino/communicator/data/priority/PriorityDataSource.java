/*
 * Declares the contract shared by the local, remote and CSV priority sources and by
 * PriorityRepository, which delegates to them. Results arrive either through callbacks or as an
 * RxJava Observable of priority lists.
 */
package com.cyvino.communicator.data.priority;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.priority.models.Priority;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;

import java.util.List;

/**
 * PriorityDataSource: Contract for Priority data source
 */

public interface PriorityDataSource {

    interface LoadPriorityCallbacks {
        void onDataLoaded(List<Priority> priorities);
        void onDataNotAvailable();
    }

    /**
     * Adds progress reporting on top of the loaded and not-available callbacks.
     */
    interface LoadPriorityWithProgressCallbacks extends LoadPriorityCallbacks {
        void onProgress(int progress);
    }

    void getPriority(Context context, LoadPriorityCallbacks loadPriorityCallbacks );

    // Methods to get from both CSV & Remote data source
    Observable<List<Priority>> getPriorities(String lastModifiedDate, LoadDataProgressCallbacks loadDataProgressCallbacks);

    Observable<List<Priority>> getPrioritiesList(Expression lastModifiedDate);
}
