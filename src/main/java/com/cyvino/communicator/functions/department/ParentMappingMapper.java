/*
 * Turns one Department into a DepartmentParentMapping that links it to its parent; as an RxJava
 * Function it fits a map step over departments.
 */
package com.cyvino.communicator.functions.department;

import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.department.models.DepartmentParentMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

/**
 * The parent mapping of a department.
 */
public class ParentMappingMapper implements Function<Department, DepartmentParentMapping> {

    @Override
    public DepartmentParentMapping apply(Department department) {
        DepartmentParentMapping mapping = new DepartmentParentMapping();
        mapping.setAccountId(department.getAccount_id());
        // The department's own id goes through StringSanitizer.decryptToLong, while the parent id
        // is only turned into text.
        mapping.setDepartmentId(StringSanitizer.decryptToLong(department.getId()));
        mapping.setParentDepartmentId(String.valueOf(department.getParent_department_id()));
        return mapping;
    }
}
