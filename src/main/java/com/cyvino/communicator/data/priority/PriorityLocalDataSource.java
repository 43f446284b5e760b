/*
 * Serves priorities from the local Couchbase Lite database by delegating getPrioritiesList to
 * PriorityDao.
 */
package com.cyvino.communicator.data.priority;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.priority.models.Priority;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;

import java.util.List;

/*
 * PriorityLocalDataSource: Local data source for priorities
 */

public class PriorityLocalDataSource implements PriorityDataSource {

    @Override
    public void getPriority(Context context, LoadPriorityCallbacks loadPriorityCallbacks) {

    }

    @Override
    public Observable<List<Priority>> getPriorities(String lastModifiedDate, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }

    @Override
    public Observable<List<Priority>> getPrioritiesList(Expression lastModifiedDate) {

        // A new PriorityDao is created on each call. The returned Observable is cold, so no query
        // runs until it is subscribed, and each subscription repeats both queries.
        Observable<List<Priority>> listObservable = new PriorityDao().getPrioritiesList(lastModifiedDate);
        return listObservable;
    }
}
