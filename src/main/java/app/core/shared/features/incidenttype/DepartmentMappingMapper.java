/*
 * Pairwise join for reducing per-incident-type department mapping lists. It appends the second
 * list to the first and returns that same first list, so the accumulator, including any seed, is
 * changed in place and must not be reused.
 */
package app.core.shared.features.incidenttype;

import com.cyvino.communicator.data.incidentType.models.IncidentTypeDepartmentMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-incident-type department mapping lists into one.
 */
public final class DepartmentMappingMapper implements BiFunction<ArrayList<IncidentTypeDepartmentMapping>, ArrayList<IncidentTypeDepartmentMapping>, ArrayList<IncidentTypeDepartmentMapping>> {

    public static final DepartmentMappingMapper INSTANCE = new DepartmentMappingMapper();

    @Override
    public ArrayList<IncidentTypeDepartmentMapping> apply(ArrayList<IncidentTypeDepartmentMapping> all, ArrayList<IncidentTypeDepartmentMapping> next) {
        all.addAll(next);
        return all;
    }
}
