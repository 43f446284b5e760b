/*
 * Filters the parsed event categories so that an empty reply goes no further; it is stateless and
 * shared through INSTANCE.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.eventCategory.models.EventCategory;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Lets a reply through only when it holds event categories.
 */
public final class EventCategoryListFunction implements Predicate<ArrayList<EventCategory>> {

    public static final EventCategoryListFunction INSTANCE = new EventCategoryListFunction();

    @Override
    public boolean test(ArrayList<EventCategory> eventCategories) {
        // An empty list gives false and is dropped. A null list would throw here.
        return !eventCategories.isEmpty();
    }
}
