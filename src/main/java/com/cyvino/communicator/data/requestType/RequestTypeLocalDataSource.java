/*
 * Serves request types from the local Couchbase Lite database, mostly by delegating to
 * RequestTypeDao. getRequestTypes uses the facility-wide query when its argument equals the
 * selected facility and the department-mapped list otherwise. getRequestTypesWithDepartmentInfo
 * loads the departments mapped to the selected facility and may prune them to those the user may
 * view. It then blocks on the DAO to gather each department's request types into one list.
 */
package com.cyvino.communicator.data.requestType;

import android.text.TextUtils;

import core.app.main.feature.requesttype.DepartmentComparators;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.department.models.DepartmentFacilityMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RequestTypeLocalDataSource implements RequestTypeDataSource {

    /**
     * Collects department ids, as string expressions, from department-facility mapping documents
     * whose facility_id equals facilityId compared as a string. A query failure is only printed
     * and returns the ids gathered so far.
     */
    private ArrayList<Expression> getRequestDepartmentTypeMappingData(String facilityId) {
        Database couchDatabase = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> requestTypeIDsList = new ArrayList<>();
        Expression condition = Expression.property("documentType").equalTo(Expression.string(DepartmentFacilityMapping.DOCUMENT_TYPE));
        try {
            ResultSet rows = QueryBuilder.select(SelectResult.property("department_id"))
                    .from(DataSource.database(couchDatabase))
                    .where(condition.and(Expression.property("facility_id").equalTo(Expression.string(facilityId))))
                    .execute();
            if (rows != null) {
                for (Result result : rows) {
                    requestTypeIDsList.add(Expression.string(String.valueOf(result.getLong("department_id"))));
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return requestTypeIDsList;
    }


    /**
     * Emits one sorted list of departments that are mapped to the facility, match the
     * login-dependent flag condition and pass the is_deleted check with 0. A
     * CouchbaseLiteException is printed rather than sent to onError, so the subscriber still gets
     * a list, possibly empty.
     */
    private Observable<List<Department>> getRequestDepartments(final String facilityId, final LoadDataProgressCallbacks loadControllersProgressCallbacks) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<Department>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Department>> emitter) {

                Database mCouchbaseDatabase = CouchDataBaseManager.getInstance().getDatabase();
                // Web logins filter departments on request_tracker alone; other login types also
                // need the communicator condition.
                boolean isWebUserLogin = BundleUtils.isUserLoginType("Web");


                Expression isRequestTrackerEnabled = Expression.property("request_tracker").equalTo(Expression.intValue(1));
                Expression isCommunicatorEnabled = Expression.property("request_tracker").equalTo(Expression.intValue(1));
                isCommunicatorEnabled = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), isCommunicatorEnabled);


                List<Department> resultList = new ArrayList<>();

                ArrayList<Expression> requestDepartmentTypeMappingsList = getRequestDepartmentTypeMappingData(facilityId);
                Expression[] requestDepartmentsIDs = new Expression[requestDepartmentTypeMappingsList.size()];
                requestDepartmentTypeMappingsList.toArray(requestDepartmentsIDs);

                Expression requestDepartment_DocType = Expression.property("documentType").equalTo(Expression.string("department"));

                From departmentFrom = QueryBuilder
                        .select(SelectResult.property("id"),
                                SelectResult.property("department_name"),
                                SelectResult.property("is_font_awesome_icon"),
                                SelectResult.property("icon"),
                                SelectResult.property("icon_color"))
                        .from(DataSource.database(mCouchbaseDatabase));

                Expression departmentQueryCondition = requestDepartment_DocType.and(Expression.property("id").in(requestDepartmentsIDs)).
                        and(!isWebUserLogin ? isCommunicatorEnabled : isRequestTrackerEnabled);


                try {
                    ResultSet rows = BundleUtils.whereAndPropertyEquals(0, Expression.property("is_deleted"), departmentQueryCondition, departmentFrom).execute();

                    //store the queried result in department models
                    for (Result row : rows) {
                        Department mDepartmentModel = new Department();
                        // Indexes follow the select order: 0 id, 1 department_name, 2
                        // is_font_awesome_icon, 3 icon, 4 icon_color.
                        mDepartmentModel.setId(row.getString(0));
                        mDepartmentModel.setDepartmentName(row.getString(1));
                        mDepartmentModel.setIsFontAwesomeIcon(row.getInt(2));
                        mDepartmentModel.setIcon(row.getString(3));
                        mDepartmentModel.setIconColor(row.getString(4));
                        resultList.add(mDepartmentModel);
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }

                Collections.sort(resultList, DepartmentComparators.INSTANCE);
                emitter.onNext(resultList);
                emitter.onComplete();


                int size = resultList.size();
            }
        });
    }


    /**
     * Removes, in place, every department whose key is not among the user's viewable department
     * ids from Pref; membership is checked with getKey, not getId. An empty Pref list removes
     * every department. Iterator.remove lets the list shrink during the loop without a
     * ConcurrentModificationException.
     */
    private void getUsersCanViewDepartmentsList(List<Department> requestDepartmentList) {
        ArrayList<String> usersCanViewDepartmentsIDsList = Pref.getInstance().getUsersCanViewDepartmentsIDsListRequest();
        Iterator<Department> iterator = requestDepartmentList.iterator();
        while (iterator.hasNext()) {
            Department requestDepartment = iterator.next();
            if (!usersCanViewDepartmentsIDsList.contains(requestDepartment.getKey())) {
                iterator.remove();
            }
        }
    }


    /**
     * True only for web logins whose web login type is "0" or that lack the request_tracker
     * module, and only while REQUEST_TRACKER_OUTSIDE_ADD is not enabled. A web user with login
     * type "1" and the module present gets false, so no departments are pruned.
     */
    private boolean isWebUserHasIODPermission() {

        boolean webUserWithLoginTypeZero = BundleUtils.isUserLoginType("Web") && TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0");
        boolean webUserWithoutTracker = BundleUtils.isUserLoginType("Web") && !BundleUtils.hasModule("request_tracker");
        return (webUserWithLoginTypeZero ||
                webUserWithoutTracker) && !AppConfig.getInstance().enabledFeatures.contains("REQUEST_TRACKER_OUTSIDE_ADD");
    }


    @Override
    public Observable<List<RequestType>> getRequestTypes(final String facilityId, LoadDataProgressCallbacks loadControllersProgressCallbacks) {

        RequestTypeDao requestTypeDao = new RequestTypeDao();
        // When the argument equals the decrypted selected facility id, the facility-wide query is
        // used. Otherwise it is parsed as a long and passed to getRequestTypeList, which matches
        // it against department_id together with the selected facility. A non-numeric value throws
        // NumberFormatException right here, before any Observable exists.
        if (TextUtils.equals(facilityId, StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())))
            return requestTypeDao.getRequestTypesOfSelectedFacility(facilityId);

        else
            return requestTypeDao.getRequestTypeList(Long.parseLong(facilityId));
    }


    public Observable<List<RequestType>> getRequestTypesWithDepartmentInfo() {
        // Neither this chain nor the DAO calls it makes set a scheduler, so department loading,
        // pruning and request type gathering all run on the subscribing thread.
        return getRequestDepartments(BundleUtils.getSelectedFacilityId(), null)
                .filter(new Predicate<List<Department>>() {
                    @Override
                    public boolean test(List<Department> requestDepartmentList) {
                        // The predicate always returns true; it is there only to prune the list in
                        // place when isWebUserHasIODPermission holds.
                        if (isWebUserHasIODPermission()) {
                            getUsersCanViewDepartmentsList(requestDepartmentList);
                        }
                        return true;
                    }
                })

                .map(new Function<List<Department>, List<RequestType>>() {

                    @Override
                    public List<RequestType> apply(List<Department> departmentsList) {
                        RequestTypeDao dao = new RequestTypeDao();
                        // blockingFirst waits on the current thread for the DAO's combined list.
                        // If that Observable completes without an item, blockingFirst throws
                        // NoSuchElementException.
                        return dao.getRequestTypesWithDeptMapping(departmentsList).blockingFirst();
                    }
                });
    }


    @Override
    public Observable<RequestType> getSelectedRequestType(String requestTypeId) {

        // Delegates to a fresh RequestTypeDao, whose Observable does the lookup on subscription.
        return new RequestTypeDao().getSelectedRequestType(requestTypeId);

    }
}
