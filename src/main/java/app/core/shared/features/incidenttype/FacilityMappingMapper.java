/*
 * Pairwise join for reducing per-incident-type facility mapping lists. It adds the second list
 * into the first and returns that first list, so the accumulator is changed in place instead of
 * being copied.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.incidentType.models.IncidentTypeFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-incident-type facility mapping lists into one.
 */
public final class FacilityMappingMapper implements BiFunction<ArrayList<IncidentTypeFacilityMapping>, ArrayList<IncidentTypeFacilityMapping>, ArrayList<IncidentTypeFacilityMapping>> {

    public static final FacilityMappingMapper INSTANCE = new FacilityMappingMapper();

    @Override
    public ArrayList<IncidentTypeFacilityMapping> apply(ArrayList<IncidentTypeFacilityMapping> all, ArrayList<IncidentTypeFacilityMapping> next) {
        all.addAll(next);
        return all;
    }
}
