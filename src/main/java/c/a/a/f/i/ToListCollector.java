/*
 * A reduce step: appends the next marker's mappings to the running list and returns that same
 * list.
 */
package c.a.a.f.i;

import com.cyvino.communicator.data.eventMarker.model.EventMarkerFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the facility mappings of the markers into one list.
 */
public enum ToListCollector implements BiFunction<ArrayList<EventMarkerFacilityMapping>, ArrayList<EventMarkerFacilityMapping>,
        ArrayList<EventMarkerFacilityMapping>> {
    INSTANCE;

    @Override
    public ArrayList<EventMarkerFacilityMapping> apply(ArrayList<EventMarkerFacilityMapping> all, ArrayList<EventMarkerFacilityMapping> next) {
        // The first argument is changed in place, so mappings keep their arrival order and no new
        // list is made at each step.
        all.addAll(next);
        return all;
    }
}
