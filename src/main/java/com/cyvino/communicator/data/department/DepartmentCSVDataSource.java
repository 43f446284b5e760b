/*
 * Loads department data from three CSV files (departments, department-to-facility mappings and
 * department parent mappings) by passing each to the base class's parseMainTable together with a
 * type string and a model class. Both loading overloads handle the three tables in the same fixed
 * order and then report an empty list. That empty list only signals that the work is done and does
 * not carry the parsed rows.
 */
package com.cyvino.communicator.data.department;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.department.models.DepartmentFacilityMapping;
import com.cyvino.communicator.data.department.models.DepartmentParentMapping;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentCSVDataSource extends BaseCsvDataSource implements DepartmentDataSource {

    private static final String TAG = "DepartmentCSVDataSource.csv";
    /**
     * These names are joined to a directory path in the Observable overload and are passed with
     * the Context in the callback overload.
     */
    public static final String DEPARTMENT_FILE_NAME = "account_department.csv";
    public static final String DEPARTMENT_FACILITY_FILE_NAME = "account_department_facility_mapping.csv";
    public static final String DEPARTMENT_PARENT_MAPPING_FILE_NAME = "account_department_parent_mapping.csv";


    @Override
    public void getDepartments(Context context, LoadDepartmentCallbacks callback) {
        // The tables are handled in order: departments, then facility mappings, then parent
        // mappings. The first two type strings equal the documentType values that the queries in
        // DepartmentDao and DepartmentLocalDataSource filter on.
        parseMainTable("department", context, DEPARTMENT_FILE_NAME, Department.class);
        Expression expression = Expression.property("documentType").equalTo(Expression.string("DepartmentParentMapping")).or(Expression.property("documentType").equalTo(Expression.string(DepartmentFacilityMapping.DOCUMENT_TYPE)));
        parseMainTable(DepartmentFacilityMapping.DOCUMENT_TYPE, context, DEPARTMENT_FACILITY_FILE_NAME, DepartmentFacilityMapping.class);
        parseMainTable("DepartmentParentMapping", context, DEPARTMENT_PARENT_MAPPING_FILE_NAME, DepartmentParentMapping.class);

        // The callback always receives an empty list, and onDataNotAvailable is never called here.
        callback.onDataLoaded(new ArrayList<>());
    }

    @Override
    public Observable<List<Department>> getDepartments(String dirPath, LoadDataProgressCallbacks callbacks) {
        // The work runs once for each subscription. An exception thrown inside subscribe, for
        // example from getReader or parsing, is routed by ObservableCreate to onError instead of
        // being thrown to the caller.
        return new ObservableCreate<>(new ObservableOnSubscribe<List<Department>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Department>> emitter) throws Exception {
                // The String parameter is used as a directory: for "/sdcard/import" the file read
                // is "/sdcard/import/account_department.csv". Each table is followed by getCount
                // on the same type string.
                parseMainTable("department", getReader(dirPath + "/" + DEPARTMENT_FILE_NAME), Department.class);
                getCount("department");
                Expression expression = Expression.property("documentType").equalTo(Expression.string("DepartmentParentMapping")).or(Expression.property("documentType").equalTo(Expression.string(DepartmentFacilityMapping.DOCUMENT_TYPE)));
                parseMainTable(DepartmentFacilityMapping.DOCUMENT_TYPE, getReader(dirPath + "/" + DEPARTMENT_FACILITY_FILE_NAME), DepartmentFacilityMapping.class);
                getCount(DepartmentFacilityMapping.DOCUMENT_TYPE);
                parseMainTable("DepartmentParentMapping", getReader(dirPath + "/" + DEPARTMENT_PARENT_MAPPING_FILE_NAME), DepartmentParentMapping.class);
                getCount("DepartmentParentMapping");
                // Exactly one empty list is emitted and then completion, so subscribers should
                // treat the event as a done signal.
                emitter.onNext(Collections.emptyList());
                emitter.onComplete();
            }
        });
    }

    @Override
    public Single<ArrayList<Department>> getDepartments(Expression expression, SelectResult... selectResult) {
        return null;
    }

    @Override
    public Observable<List<Department>> getDepartmentsReportingList(Expression webLoginExpression, Expression deviceLoginExpression) {
        return null;
    }

    @Override
    public String getDepartmentHierarchy(String departmentId) {
        return null;
    }

    @Override
    public Observable<List<Department>> getRequestDepartments(String facilityId, LoadDataProgressCallbacks callbacks) {
        return null;
    }
}
