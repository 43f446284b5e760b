/*
 * A map step that writes the fetched departments to the main table and then passes the same list
 * downstream.
 */
package com.cyvino.communicator.functions.department;

import com.cyvino.communicator.data.department.DepartmentRemoteDataSource;
import com.cyvino.communicator.data.department.models.Department;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Saves the fetched departments and hands them on.
 */
public class DepartmentFacilitySubscriber implements Function<ArrayList<Department>, ArrayList<Department>> {

    private final DepartmentRemoteDataSource source;

    public DepartmentFacilitySubscriber(DepartmentRemoteDataSource source) {
        this.source = source;
    }

    @Override
    public ArrayList<Department> apply(ArrayList<Department> departments) {
        // blockingGet waits on the current thread until the insert finishes, so later steps see
        // stored rows; an insert error is rethrown and fails the stream.
        source.insertMainTableData(departments).blockingGet();
        return departments;
    }
}
