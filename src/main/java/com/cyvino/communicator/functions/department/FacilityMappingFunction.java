/*
 * Expands one department into DepartmentFacilityMapping rows, one for each facility id found in
 * its other map. Each row carries the department's account id and its id converted to a long.
 */
package com.cyvino.communicator.functions.department;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.department.models.DepartmentFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The facility mappings of a fetched department, one for each facility it is mapped to.
 */
public class FacilityMappingFunction implements Function<Department, ArrayList<DepartmentFacilityMapping>> {

    @Override
    public ArrayList<DepartmentFacilityMapping> apply(Department department) {
        ArrayList<DepartmentFacilityMapping> mappings = new ArrayList<>();
        // When getFacilityIds returns no ids, the result is an empty list rather than null.
        for (String facilityId : BaseRemoteDataSource.getFacilityIds(department.getOther())) {
            DepartmentFacilityMapping mapping = new DepartmentFacilityMapping();
            mapping.setAccountId(department.getAccount_id());
            // The department id is held as an encoded string and converted to a long on each pass,
            // so every mapping in the list gets the same value.
            mapping.setDepartmentId(StringSanitizer.decryptToLong(department.getId()));
            mapping.setFacilityId(facilityId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
