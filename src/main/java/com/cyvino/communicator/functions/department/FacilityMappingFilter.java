/*
 * A reducer that joins the facility mapping lists of each department into one list.
 */
package com.cyvino.communicator.functions.department;

import com.cyvino.communicator.data.department.models.DepartmentFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the per-department facility mapping lists into one.
 */
public class FacilityMappingFilter implements BiFunction<ArrayList<DepartmentFacilityMapping>, ArrayList<DepartmentFacilityMapping>, ArrayList<DepartmentFacilityMapping>> {

    @Override
    public ArrayList<DepartmentFacilityMapping> apply(ArrayList<DepartmentFacilityMapping> all, ArrayList<DepartmentFacilityMapping> next) {
        // Mutates and returns the accumulator, so the first list grows with each later one. For
        // example, lists of 2, 3 and 1 mappings end as the first list holding 6.
        all.addAll(next);
        return all;
    }
}
