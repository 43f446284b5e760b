/*
 * Serves event categories from the local database by delegating to EventCategoryDao and passing
 * its Single result on to the Context-based callbacks.
 */
package com.cyvino.communicator.data.eventCategory;

import android.content.Context;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;

public class EventCategoryLocalDataSource implements EventCategoryDataSource {

    private EventCategoryDao mEventCategoryDao;

    public EventCategoryLocalDataSource() {
        mEventCategoryDao = new EventCategoryDao();
    }

    @Override
    public void getEventCategory(Context context, LoadEventCategoryCallbacks loadSupplierCallbacks) {
        if (loadSupplierCallbacks != null) {
            mEventCategoryDao.getEventCategoryData().subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new DisposableSingleObserver<List<EventCategory>>() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    loadSupplierCallbacks.onDataNotAvailable();
                }

                @Override
                public void onSuccess(List<EventCategory> eventCategories) {
                    loadSupplierCallbacks.onDataLoaded(eventCategories);
                }
            });
        }
    }

    @Override
    public Observable<List<EventCategory>> getEventCategory(String directoryPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }


}
