/*
 * Reduces the per-category event type mapping lists into a single list; it is stateless and shared
 * through INSTANCE.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.eventCategory.models.EventCategoryEventTypeMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-category event type mapping lists into one.
 */
public final class EventTypeMappingCollector implements BiFunction<ArrayList<EventCategoryEventTypeMapping>, ArrayList<EventCategoryEventTypeMapping>, ArrayList<EventCategoryEventTypeMapping>> {

    public static final EventTypeMappingCollector INSTANCE = new EventTypeMappingCollector();

    @Override
    public ArrayList<EventCategoryEventTypeMapping> apply(ArrayList<EventCategoryEventTypeMapping> all, ArrayList<EventCategoryEventTypeMapping> next) {
        // The first list is changed in place and returned as the running total, so whichever list
        // arrives first ends up holding every mapping.
        all.addAll(next);
        return all;
    }
}
