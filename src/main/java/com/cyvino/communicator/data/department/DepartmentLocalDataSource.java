/*
 * Serves department lists from the local Couchbase Lite database, limited to departments mapped to
 * one facility. Each list query first calls getDepartmentTypeMappingData to turn that facility's
 * mapping rows into string id expressions. It then selects "department" documents whose id is in
 * that set, usually adding an is_deleted condition and a filter that depends on whether the user
 * logged in through the web. Reporting lists and hierarchy strings are delegated to a new
 * DepartmentDao on each call.
 */
package com.cyvino.communicator.data.department;

import android.content.Context;

import app.core.base.feature.department.DepartmentNameComparator;
import app.core.base.feature.department.DepartmentRequestComparator;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.department.models.DepartmentFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentLocalDataSource implements DepartmentDataSource {

    /**
     * Returns department ids as Expression.string values ready for an IN clause. A department_id
     * of 42 becomes "42", so it compares against the string id property of department documents.
     * On failure the exception is printed and the ids gathered so far are returned.
     */
    private ArrayList<Expression> getDepartmentTypeMappingData(String facilityId) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> listDepartmentId = new ArrayList<Expression>();
        Query query = null;
        ResultSet resultSet = null;

        // Mapping rows are matched on documentType and facility_id only.
        Expression expressionType = Expression.property("documentType").equalTo(Expression.string(DepartmentFacilityMapping.DOCUMENT_TYPE));

        try {
            query = QueryBuilder
                    .select(SelectResult.property("department_id"))
                    .from(DataSource.database(database))
                    .where(expressionType.and(Expression.property("facility_id").equalTo(Expression.string(facilityId))));
            resultSet = query.execute();
            if (resultSet != null) {
                for (Result result : resultSet) {
                    listDepartmentId.add(Expression.string(String.valueOf(result.getLong("department_id"))));
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return listDepartmentId;
    }


    @Override
    public void getDepartments(Context context, LoadDepartmentCallbacks loadDepartmentCallbacks) {

    }

    @Override
    public Single<ArrayList<Department>> getDepartments(Expression expression, SelectResult... selectResult) {
        // The facility comes from BundleUtils.getSelectedFacilityId rather than from a parameter.
        // The caller's expression is ANDed with the type and id filters, and only the caller's
        // selected columns are returned.
        return Single.create(emitter -> {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            Query query = null;
            Department department = null;
            ObjectMapper objectMapper;

            ArrayList<Department> listDepartments = new ArrayList<>();

            ArrayList<Expression> listExpeDepartmentId = getDepartmentTypeMappingData(BundleUtils.getSelectedFacilityId());
            Expression[] listExpeRepartment = new Expression[listExpeDepartmentId.size()];
            listExpeDepartmentId.toArray(listExpeRepartment);

            Expression expressionType = Expression.property("documentType").equalTo(Expression.string("department"));

            query = QueryBuilder
                    .select(selectResult)
                    .from(DataSource.database(database))
                    .where(expressionType
                            .and(Expression.property("id").in(listExpeRepartment))
                            .and(expression));

            try {
                ResultSet resultSet = query.execute();
                for (Result result : resultSet) {
                    objectMapper = new ObjectMapper();
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // result.toMap() holds only the selected columns, keyed by their names.
                    // Department fields outside selectResult therefore keep their defaults, and
                    // unknown keys are ignored.
                    department = objectMapper.convertValue(result.toMap(), Department.class);
                    listDepartments.add(department);
                }
            } catch (CouchbaseLiteException e) {
                // A query failure is reported to the subscriber through onError.
                emitter.onError(e);
            }
            emitter.onSuccess(listDepartments);
        });
    }

    @Override
    public Observable<List<Department>> getDepartmentsReportingList(Expression webLoginExpression, Expression deviceLoginExpression) {
        // Each call creates a new DepartmentDao, which reads the current database from
        // CouchDataBaseManager when it is constructed.
        return new DepartmentDao().getDepartmentReportings(webLoginExpression, deviceLoginExpression);
    }

    @Override
    public String getDepartmentHierarchy(String departmentId) {
        return new DepartmentDao().getDepartmentHierarchy(departmentId);
    }

    @Override
    public Observable<List<Department>> getRequestDepartments(String facilityId, LoadDataProgressCallbacks callbacks) {
        // Each subscription runs the query synchronously inside subscribe, emits one sorted list
        // and completes.
        return new ObservableCreate<>(new ObservableOnSubscribe<List<Department>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Department>> emitter) throws Exception {
                Database database = CouchDataBaseManager.getInstance().getDatabase();
                Query query = null;
                Department department = null;
                boolean isWeb = BundleUtils.isUserLoginType("Web");
                // Web logins need request_tracker equal to 1. Other logins pass the same test to
                // BundleUtils.andPropertyEquals together with 1 and the communicator property.
                Expression gpExpression = Expression.property("request_tracker").equalTo(Expression.intValue(1));
                Expression expressionIms = Expression.property("request_tracker").equalTo(Expression.intValue(1));
                Expression expressionCommunicator = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), expressionIms);
                List<Department> listDepartments = new ArrayList<Department>();

                // This list is empty when the facility has no mappings or when the mapping query
                // failed.
                ArrayList<Expression> listExpeDepartmentId = getDepartmentTypeMappingData(facilityId);
                Expression[] listExpeRepartment = new Expression[listExpeDepartmentId.size()];
                listExpeDepartmentId.toArray(listExpeRepartment);

                Expression expressionType = Expression.property("documentType").equalTo(Expression.string("department"));

                // The seven selected columns are read back by position below, so their order here
                // must match indexes 0 to 6 used when filling Department.
                From from = QueryBuilder
                        .select(SelectResult.property("id"), SelectResult.property("department_name"),
                                SelectResult.property("is_font_awesome_icon"), SelectResult.property("icon"),
                                SelectResult.property("icon_color"), SelectResult.property("custom_icon_actual_file_name"),
                                SelectResult.property("custom_icon_physical_file_name"))
                        .from(DataSource.database(database));
                query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), expressionType
                        .and(Expression.property("id").in(listExpeRepartment))
                        .and(isWeb ? gpExpression : expressionCommunicator), from);
                try {
                    for (Result result : query.execute()) {
                        department = new Department();
                        // Index 0 is id, 1 is department_name, 2 is is_font_awesome_icon, 3 is
                        // icon and 4 is icon_color. The two custom icon file names go into the
                        // Department through setOther, under their column names.
                        department.setId(result.getString(0));
                        department.setDepartmentName(result.getString(1));
                        department.setIsFontAwesomeIcon(result.getInt(2));
                        department.setIcon(result.getString(3));
                        department.setIconColor(result.getString(4));
                        department.setOther("custom_icon_actual_file_name", result.getString(5));
                        department.setOther("custom_icon_physical_file_name", result.getString(6));
                        listDepartments.add(department);
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }

                // The list is ordered by DepartmentRequestComparator before it is emitted. A
                // failed query is only printed, so the list, possibly empty, is still emitted.
                Collections.sort(listDepartments, DepartmentRequestComparator.INSTANCE);

                emitter.onNext(listDepartments);
                emitter.onComplete();

                int size = listDepartments.size();

            }
        });
    }

    @Override
    public Observable<List<Department>> getDepartments(String facilityId, LoadDataProgressCallbacks callbacks) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<Department>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Department>> emitter) throws Exception {

                Database database = CouchDataBaseManager.getInstance().getDatabase();
                Query query = null;
                Department department = null;


                boolean isWeb = BundleUtils.isUserLoginType("Web");

                // Web logins need ims equal to 1. Other logins pass the same test to
                // BundleUtils.andPropertyEquals with 1 and the communicator property.
                Expression expressionWeb = Expression.property("ims").equalTo(Expression.intValue(1));

                Expression expressionIms = Expression.property("ims").equalTo(Expression.intValue(1));
                Expression expressionCommunicator = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), expressionIms);
                List<Department> listDepartments = new ArrayList<>();

                ArrayList<Expression> listExpeDepartmentId = getDepartmentTypeMappingData(facilityId);
                Expression[] listExpeRepartment = new Expression[listExpeDepartmentId.size()];
                listExpeDepartmentId.toArray(listExpeRepartment);

                Expression expressionType = Expression.property("documentType").equalTo(Expression.string("department"));

                From from = QueryBuilder
                        .select(SelectResult.property("id"), SelectResult.property("department_name"),
                                SelectResult.property("is_font_awesome_icon"), SelectResult.property("icon"),
                                SelectResult.property("icon_color"), SelectResult.property("custom_icon_actual_file_name"),
                                SelectResult.property("custom_icon_physical_file_name"))
                        .from(DataSource.database(database));

                // The query has the same shape as in getRequestDepartments and differs only in the
                // login filter, so column indexes 0 to 6 map the same way.
                query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), expressionType
                        .and(Expression.property("id").in(listExpeRepartment))
                        .and(isWeb ? expressionWeb : expressionCommunicator), from);
                try {
                    for (Result result : query.execute()) {
                        department = new Department();
                        department.setId(result.getString(0));
                        department.setDepartmentName(result.getString(1));
                        department.setIsFontAwesomeIcon(result.getInt(2));
                        department.setIcon(result.getString(3));
                        department.setIconColor(result.getString(4));
                        department.setOther("custom_icon_actual_file_name", result.getString(5));
                        department.setOther("custom_icon_physical_file_name", result.getString(6));
                        listDepartments.add(department);
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }

                // Sorted with DepartmentNameComparator, whereas the request list uses
                // DepartmentRequestComparator. A query failure still emits what was collected.
                Collections.sort(listDepartments, DepartmentNameComparator.INSTANCE);


                emitter.onNext(listDepartments);
                emitter.onComplete();

                int size = listDepartments.size();

            }
        });
    }
}
