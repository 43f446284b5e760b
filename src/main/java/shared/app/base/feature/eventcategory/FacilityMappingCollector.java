/*
 * Reduces the per-category facility mapping lists into a single list; it is stateless and shared
 * through INSTANCE.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.eventCategory.models.EventCategoryFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-category facility mapping lists into one.
 */
public final class FacilityMappingCollector implements BiFunction<ArrayList<EventCategoryFacilityMapping>, ArrayList<EventCategoryFacilityMapping>, ArrayList<EventCategoryFacilityMapping>> {

    public static final FacilityMappingCollector INSTANCE = new FacilityMappingCollector();

    @Override
    public ArrayList<EventCategoryFacilityMapping> apply(ArrayList<EventCategoryFacilityMapping> all, ArrayList<EventCategoryFacilityMapping> next) {
        // The first list is changed in place and returned as the running total, so whichever list
        // arrives first ends up holding every facility mapping.
        all.addAll(next);
        return all;
    }
}
