/*
 * Contract for loading departments from CSV import files or from the local Couchbase Lite
 * database. Results come back through callbacks, Observable or Single streams, and one method
 * builds a department's name path.
 */
package com.cyvino.communicator.data.department;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.department.models.Department;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface DepartmentDataSource {

    /**
     * Callback pair used by the Context-based getDepartments overload.
     */
    interface LoadDepartmentCallbacks {
        void onDataLoaded(List<Department> roleTypeNTemperature);

        void onDataNotAvailable();
    }

    void getDepartments(Context context, LoadDepartmentCallbacks loadDepartmentCallbacks);

    /**
     * DepartmentCSVDataSource treats this string as a directory path, while
     * DepartmentLocalDataSource treats it as a facility id.
     */
    Observable<List<Department>> getDepartments(String facilityId, LoadDataProgressCallbacks callbacks);

    Single<ArrayList<Department>> getDepartments(Expression expression, SelectResult... selectResult);

    Observable<List<Department>> getDepartmentsReportingList(Expression webLoginExpression, Expression deviceLoginExpression);

    /**
     * In the local implementation, this returns the names from the root down to the given
     * department, joined by " > ".
     */
    String getDepartmentHierarchy(String departmentId);

    Observable<List<Department>> getRequestDepartments(String facilityId, LoadDataProgressCallbacks callbacks);
}
