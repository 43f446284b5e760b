/*
 * Reduce step that concatenates the facility mapping lists built for each guest type into the
 * single list the mapping save receives.
 */
package app.main.common.feature.guesttype;

import com.cyvino.communicator.data.guestType.models.GuestTypeFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-guest-type mapping lists into one.
 */
public final class FacilityMappingOperator implements BiFunction<ArrayList<GuestTypeFacilityMapping>, ArrayList<GuestTypeFacilityMapping>, ArrayList<GuestTypeFacilityMapping>> {

    public static final FacilityMappingOperator INSTANCE = new FacilityMappingOperator();

    @Override
    public ArrayList<GuestTypeFacilityMapping> apply(ArrayList<GuestTypeFacilityMapping> all, ArrayList<GuestTypeFacilityMapping> next) {
        // Appends into the accumulator and returns that same list, so nothing is copied and the
        // first list grows at every step.
        all.addAll(next);
        return all;
    }
}
