package com.cyvino.communicator.functions.department;

import com.cyvino.communicator.data.department.models.Department;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Lets a reply through only when it holds departments.
 */
public class DepartmentListMapper implements Predicate<ArrayList<Department>> {

    @Override
    public boolean test(ArrayList<Department> departments) {
        return !departments.isEmpty();
    }
}
