/*
 * A predicate that keeps only the departments whose parent id is set.
 */
package com.cyvino.communicator.functions.department;

import com.cyvino.communicator.data.department.models.Department;

import io.reactivex.functions.Predicate;

/**
 * Keeps the departments that have a parent.
 */
public class ParentMappingFilter implements Predicate<Department> {

    @Override
    public boolean test(Department department) {
        // A parent_department_id of 0 counts as having no parent; any other value, negatives
        // included, passes.
        return department.getParent_department_id() != 0;
    }
}
