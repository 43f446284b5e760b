/*
 * Turns the fetched event categories into the keys that insertMainTableData returns, by waiting
 * for that insert on the calling thread.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.eventCategory.EventCategoryRemoteDataSource;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched event categories and gives their keys.
 */
public class EventCategoryMapFunction implements Function<ArrayList<EventCategory>, List<String>> {

    private final EventCategoryRemoteDataSource source;

    public EventCategoryMapFunction(EventCategoryRemoteDataSource source) {
        this.source = source;
    }

    @Override
    public List<String> apply(ArrayList<EventCategory> eventCategories) {
        // blockingGet waits for the insert to finish and rethrows any error it raises, so a failed
        // save ends the stream with that error.
        return source.insertMainTableData(eventCategories).blockingGet();
    }
}
