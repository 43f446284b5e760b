/*
 * Merges two event type facility mapping lists by appending the second to the first.
 */
package app.core.common.feature.eventtype;

import com.cyvino.communicator.data.eventType.Model.EventTypeFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-event-type mapping lists into one.
 */
public final class NonNullMappingFilter implements BiFunction<ArrayList<EventTypeFacilityMapping>, ArrayList<EventTypeFacilityMapping>, ArrayList<EventTypeFacilityMapping>> {

    public static final NonNullMappingFilter INSTANCE = new NonNullMappingFilter();

    @Override
    public ArrayList<EventTypeFacilityMapping> apply(ArrayList<EventTypeFacilityMapping> all, ArrayList<EventTypeFacilityMapping> next) {
        // No entry is checked or dropped; the first list is changed in place and returned as the
        // running result.
        all.addAll(next);
        return all;
    }
}
