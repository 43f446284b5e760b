/*
 * Puts the local, remote and CSV event category sources behind the EventCategoryDataSource
 * interface. Any of the three may be null, and a null source is skipped. The Context-based call
 * goes to every source that is present, while the directory-path call picks a single source by a
 * fixed priority.
 */
package com.cyvino.communicator.data.eventCategory;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;

import io.reactivex.Observable;

import java.util.List;

public class EventCategoryRepository implements EventCategoryDataSource {

    private EventCategoryLocalDataSource mEventCategoryLocalDataSource;
    private EventCategoryRemoteDataSource mEventCategoryRemoteDataSource;
    private EventCategoryCSVDataSource mEventCategoryCSVDataSource;

    public EventCategoryRepository(EventCategoryLocalDataSource eventCategoryLocalDataSource, EventCategoryRemoteDataSource eventCategoryRemoteDataSource, EventCategoryCSVDataSource eventCategoryCSVDataSource) {
        mEventCategoryLocalDataSource = eventCategoryLocalDataSource;
        mEventCategoryRemoteDataSource = eventCategoryRemoteDataSource;
        mEventCategoryCSVDataSource = eventCategoryCSVDataSource;
    }

    /**
     * Calls the local, remote and CSV sources in that order. Only local and remote results reach
     * the caller's callbacks; the CSV import runs synchronously on the calling thread with
     * callbacks that ignore its result. Because the local source delivers on its background
     * executor, the CSV import may finish before the caller hears from the local source.
     */
    @Override
    public void getEventCategory(Context context, LoadEventCategoryCallbacks loadEventCategoryCallbacks) {
        if (mEventCategoryLocalDataSource != null) {
            mEventCategoryLocalDataSource.getEventCategory(context, new LoadEventCategoryCallbacks() {
                @Override
                public void onDataLoaded(List<EventCategory> eventCategories) {
                    loadEventCategoryCallbacks.onDataLoaded(eventCategories);
                }

                @Override
                public void onDataNotAvailable() {
                    loadEventCategoryCallbacks.onDataNotAvailable();
                }

            });
        }
        if (mEventCategoryRemoteDataSource != null) {
            mEventCategoryRemoteDataSource.getEventCategory(context, new LoadEventCategoryCallbacks() {
                @Override
                public void onDataLoaded(List<EventCategory> eventCategories) {
                    loadEventCategoryCallbacks.onDataLoaded(eventCategories);
                }

                @Override
                public void onDataNotAvailable() {
                    loadEventCategoryCallbacks.onDataNotAvailable();
                }
            });
        }
        if (mEventCategoryCSVDataSource != null) {

            mEventCategoryCSVDataSource.getEventCategory(context, new LoadEventCategoryCallbacks() {
                @Override
                public void onDataLoaded(List<EventCategory> eventCategories) {

                }

                @Override
                public void onDataNotAvailable() {

                }
            });
        }
    }

    /**
     * Returns the Observable of the first non-null source, preferring local, then remote, then
     * CSV. The other sources are not consulted, and null is returned when all three are absent.
     */
    @Override
    public Observable<List<EventCategory>> getEventCategory
            (String directoryPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {

        if (mEventCategoryLocalDataSource != null) {
            return mEventCategoryLocalDataSource.getEventCategory(directoryPath, loadDataProgressCallbacks);
        } else if (mEventCategoryRemoteDataSource != null) {
            return mEventCategoryRemoteDataSource.getEventCategory(directoryPath, loadDataProgressCallbacks);
        } else if (mEventCategoryCSVDataSource != null) {
            return mEventCategoryCSVDataSource.getEventCategory(directoryPath, loadDataProgressCallbacks);
        }

        return null;
    }


}
