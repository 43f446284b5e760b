package com.cyvino.communicator.data.eventCategory;

import android.content.Context;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;

import e.b.f0.d_2;
import e.b.i0.a_2;
import e.b.l;

import java.util.List;

/**
 * Serves event categories from the local database through EventCategoryDao.
 */
public class EventCategoryLocalDataSource implements EventCategoryDataSource {

    private EventCategoryDao mEventCategoryDao;

    public EventCategoryLocalDataSource() {
        mEventCategoryDao = new EventCategoryDao();
    }

    @Override
    public void getEventCategory(Context context, LoadEventCategoryCallbacks loadSupplierCallbacks) {
        // With a null callback the DAO query is skipped entirely, because its result would have no
        // receiver.
        if (loadSupplierCallbacks != null) {
            // The DAO work is subscribed on AppExecutors' backgroundExecutor. An error is printed
            // and reported as onDataNotAvailable.
            mEventCategoryDao.getEventCategoryData().subscribeOn(a_2.a(AppExecutors.getInstance().backgroundExecutor)).subscribe(new d_2<List<EventCategory>>() {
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
    public l<List<EventCategory>> getEventCategory(String directoryPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }


}
