/*
 * Reads departments from the Couchbase Lite database in three ways: a single lookup by document
 * id, a name path built by following parent_department_id links, and a filtered reporting list.
 * The reporting list takes two stages. First, getDepartmentFacilityMappings collects the ids of
 * departments mapped to the facility currently selected in Pref. Those ids become value
 * expressions, and getDepartmentsFromDb then fetches the matching department documents with a
 * filter that depends on the login type. Both stages run on the io executor from AppExecutors, and
 * the final list goes to the emitter created by getDepartmentReportings.
 */
package com.cyvino.communicator.data.department;

import android.text.TextUtils;

import app.core.base.feature.department.ObservableOperators;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.department.models.DepartmentFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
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
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.List;

public class DepartmentDao {

    /**
     * This database is captured at construction and used by the reporting queries. getDepartment
     * and getNestedDepartment fetch the database again from CouchDataBaseManager on each call.
     */
    private final Database database;

    public DepartmentDao() {
        this.database = CouchDataBaseManager.getInstance().getDatabase();
    }


    public Department getDepartment(String id) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // AppUtils.getDocumentId builds the document id from the "department" type and the raw id.
        // The document is then mapped to Department with unknown JSON properties ignored.
        String documentId = AppUtils.getDocumentId("department", id);
        Document document = database.getDocument(documentId);
        return BundleUtils.convertDocument(new ObjectMapper(), DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, Department.class);
    }

    public String getDepartmentHierarchy(String departmentId) {
        // Any exception, including one raised when a lookup yields no row, is caught and printed.
        // The method then returns the names joined so far, so an empty string means nothing was
        // found.
        String heirarchy = "";
        try {
            long parentDeptId = 0;
            String tempDeptId = departmentId;
            // Walks up the parent chain, prepending each parent's name, until a root department is reached.
            do {
                ResultSet results = getNestedDepartment(tempDeptId);
                if (results != null) {
                    Result result = results.next();
                    // Names are prepended so the root ends up first. Starting at id 7 "ICU", whose
                    // parent is 3 "Nursing", whose parent is 0, the result is "Nursing > ICU".
                    if (TextUtils.isEmpty(heirarchy)) {
                        heirarchy = result.getString("department_name");
                    } else {
                        heirarchy = result.getString("department_name") + " > " + heirarchy;
                    }
                    tempDeptId = String.valueOf(result.getLong("parent_department_id"));
                    // A parent_department_id of 0 marks the root and ends the loop. getLong also
                    // reads a missing value as 0.
                    parentDeptId = result.getLong("parent_department_id");
                }
            } while (parentDeptId != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heirarchy;

    }

    /**
     * Returns null when the query throws, and the hierarchy loop then skips that step.
     */
    private ResultSet getNestedDepartment(String selectedDepartment) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // Only id, department_name and parent_department_id are selected. The id is compared as a
        // string, so the hierarchy loop passes String.valueOf of the parent's long id.
        Expression expressionType = Expression.property("documentType").equalTo(Expression.string("department"));

        Query query = null;
        ResultSet resultSet = null;
        try {
            query = QueryBuilder
                    .select(
                            SelectResult.property("id"),
                            SelectResult.property("department_name"),
                            SelectResult.property("parent_department_id"))
                    .from(DataSource.database(database))
                    .where(expressionType.and(Expression.property("id").equalTo(Expression.string(selectedDepartment))));
            resultSet = query.execute();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return resultSet;
    }

    public void subscribeDepartmentReportings(Expression expressionWeb, Expression expressionDevice, ObservableEmitter<List<Department>> emitter) {
        // Each mapped id is passed through ObservableOperators.flatMapper, wrapped with
        // Expression.value and collected into one list. That list becomes the IN list of the
        // department query.
        getDepartmentFacilityMappings()
                .flatMap(ObservableOperators.flatMapper)
                .map(expression -> Expression.value(expression))
                .toList()
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .observeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .subscribe(new DisposableSingleObserver<List<Expression>>() {
                    @Override
                    public void onSuccess(List<Expression> departmentFacilityMappings) {
                        emitter.onNext(getDepartmentsFromDb(departmentFacilityMappings, expressionWeb, expressionDevice));
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        emitter.onError(e);
                    }
                });
    }

    private Observable<List<String>> getDepartmentFacilityMappings() {

        // Emits one list of department ids as strings (a mapping with department_id 42 contributes
        // "42") and then completes. A query failure is sent to onError instead.
        return new ObservableCreate<List<String>>(emitter -> {
            final List<String> departmentIds = new ArrayList<>();
            Expression expressionType = Expression.property("documentType").equalTo(Expression.string(DepartmentFacilityMapping.DOCUMENT_TYPE));

            From from = QueryBuilder
                    .select(SelectResult.all())
                    .from(DataSource.database(database));

            // The selected facility id is read from Pref and passed through
            // StringSanitizer.decrypt before it is matched against facility_id. The combined
            // filter goes to BundleUtils.whereAndPropertyEquals along with 0 and the is_deleted
            // property to build the query.
            Query query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), expressionType
                    .and(Expression.property("facility_id").equalTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())))), from);

            try {
                for (Result result : query.execute()) {
                    DepartmentFacilityMapping departmentFacilityMapping = null;
                    ObjectMapper objectMapper = new ObjectMapper();
                    // SelectResult.all() nests each document's properties under the database name,
                    // so the dictionary is fetched by database.getName() before mapping.
                    Dictionary dictionary = result.getDictionary(database.getName());
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    departmentFacilityMapping = objectMapper.convertValue(dictionary.toMap(), DepartmentFacilityMapping.class);
                    departmentIds.add(String.valueOf(departmentFacilityMapping.getDepartmentId()));
                }
                emitter.onNext(departmentIds);
                emitter.onComplete();
            } catch (CouchbaseLiteException e) {
                emitter.onError(e);
            }

        });


    }

    /**
     * Uses expressionWeb when BundleUtils.isUserLoginType("Web") is true, otherwise expressionIms. Query
     * errors are printed, and the departments collected so far are returned, possibly none.
     */
    final List<Department> getDepartmentsFromDb(List<Expression> departmentFacilityMappings, Expression expressionWeb, Expression expressionIms) {
        Query query;
        Department department = null;
        ArrayList<Department> listDepartments = new ArrayList<>();

        boolean isWebLogin = BundleUtils.isUserLoginType("Web");

        Expression exDocumentType = Expression.property("documentType").equalTo(Expression.string("department"));
        Expression expressionKey = Expression.property("id");

        // The ids are copied into an array because Expression.in takes varargs.
        Expression[] listExpeRepartment = new Expression[departmentFacilityMappings.size()];
        departmentFacilityMappings.toArray(listExpeRepartment);

        From from = QueryBuilder
                .select(SelectResult.all())
                .from(DataSource.database(database));

        // The filter requires that the id is in the mapped set, that the documentType is
        // "department", and that either the web or the device expression holds. It then goes
        // through BundleUtils.whereAndPropertyEquals with 0 and is_deleted.
        query = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), expressionKey.in(listExpeRepartment)
                .and(exDocumentType)
                .and(isWebLogin ? expressionWeb : expressionIms), from);


        try {
            for (Result result : query.execute()) {
                department = null;
                ObjectMapper objectMapper = new ObjectMapper();
                Dictionary dictionary = result.getDictionary(database.getName());
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                department = objectMapper.convertValue(dictionary.toMap(), Department.class);
                // Rows that map to null are left out of the returned list.
                if (department != null) {
                    listDepartments.add(department);
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return listDepartments;
    }

    public Observable<List<Department>> getDepartmentReportings(Expression expressionWeb, Expression expressionDevice) {
        // The observable is cold: each subscription reruns both queries from the start.
        return new ObservableCreate<List<Department>>(emitter -> subscribeDepartmentReportings(expressionWeb, expressionDevice, emitter));
    }
}
