/*
 * Declares how event categories are requested from any source: a Context-based call that reports
 * through LoadEventCategoryCallbacks, or a directory-path call that takes progress callbacks and
 * returns an RxJava Observable of category lists.
 */
package com.cyvino.communicator.data.eventCategory;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;

import io.reactivex.Observable;

import java.util.List;

public interface EventCategoryDataSource {

    interface LoadEventCategoryCallbacks {

        void onDataLoaded(List<EventCategory> eventCategories);

        void onDataNotAvailable();

    }

    interface LoadEventCategoryWithProgressCallbacks extends LoadEventCategoryCallbacks {
        void onProgress(int count);
    }

    void getEventCategory(Context context, LoadEventCategoryCallbacks loadEventCategoryWithProgressCallbacks);

    Observable<List<EventCategory>> getEventCategory(String directoryPath, LoadDataProgressCallbacks loadDataProgressCallbacks);

}
