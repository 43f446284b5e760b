/*
 * Reduce step that concatenates the mapping lists built for each priority into one list for the
 * mapping save.
 */
package app.main.core.feature.priority;

import com.cyvino.communicator.data.priority.models.PriorityFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-priority mapping lists into one.
 */
public final class ToListFunction implements BiFunction<ArrayList<PriorityFacilityMapping>, ArrayList<PriorityFacilityMapping>, ArrayList<PriorityFacilityMapping>> {

    public static final ToListFunction INSTANCE = new ToListFunction();

    @Override
    public ArrayList<PriorityFacilityMapping> apply(ArrayList<PriorityFacilityMapping> all, ArrayList<PriorityFacilityMapping> next) {
        // Adds into the accumulator and returns it, so no copy is made and the first list grows at
        // every step.
        all.addAll(next);
        return all;
    }
}
