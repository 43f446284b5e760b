/*
 * A Callable that turns the captured server reply into Department models through the data source's
 * getResultList, so parsing can be deferred to a stream.
 */
package com.cyvino.communicator.functions.department;

import com.cyvino.communicator.data.department.DepartmentRemoteDataSource;
import com.cyvino.communicator.data.department.models.Department;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The departments of the server's reply ("data" read as models).
 */
public class DepartmentSourceFunction implements Callable<ArrayList<Department>> {

    private final DepartmentRemoteDataSource source;
    private final JSONObject response;

    public DepartmentSourceFunction(DepartmentRemoteDataSource source, JSONObject response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public ArrayList<Department> call() {
        // Parsing happens on each call rather than at construction, on whichever thread invokes
        // the Callable.
        return source.getResultList(response, Department.class);
    }
}
