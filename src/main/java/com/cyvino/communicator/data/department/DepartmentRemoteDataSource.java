/*
 * Requests department records from the server and turns a response into department-facility and
 * department-parent mapping rows. getDepartments stores the progress callbacks in the inherited
 * field and then calls makeAPIRequest. getAPIEndPoint, getFieldsParameters, getFilterParameters
 * and getSortParameters return the endpoint and the JSON arrays that describe a department query.
 * onSuccessResponse runs a one-item RxJava chain on the shared I/O executor. That chain derives
 * both kinds of mapping from the department list, gathers them in one local list and writes the
 * list with a single insertMappingTableData call.
 */
package com.cyvino.communicator.data.department;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.functions.department.DepartmentListMapper;
import com.cyvino.communicator.functions.department.DepartmentFacilitySubscriber;
import com.cyvino.communicator.functions.department.DepartmentSourceFunction;
import com.cyvino.communicator.functions.department.FacilityMappingFunction;
import com.cyvino.communicator.functions.department.ParentMappingFilter;
import com.cyvino.communicator.functions.department.FacilityMappingFilter;
import com.cyvino.communicator.functions.department.ParentMappingMapper;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.department.models.DepartmentFacilityMapping;
import com.cyvino.communicator.data.department.models.DepartmentParentMapping;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.Observable;
import io.reactivex.Single;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentRemoteDataSource extends BaseRemoteDataSource implements DepartmentDataSource {

    /**
     * Keeps the departments that ParentMappingFilter accepts, turns each into a
     * DepartmentParentMapping and blocks the calling thread until the list is built. The cast
     * works because RxJava 2's toList collects into an ArrayList by default, and an empty input
     * gives an empty list.
     */
    private ArrayList<DepartmentParentMapping> prepareDepartmentParentMappingData(ArrayList<Department> departments) {
        return (ArrayList<DepartmentParentMapping>) BundleUtils.fromIterable(departments, "source is null", departments)
                .filter(new ParentMappingFilter())
                .map(new ParentMappingMapper())
                .toList()
                .blockingGet();
    }

    /**
     * Maps every department through FacilityMappingFunction, with no filtering step first. It then
     * folds the results pairwise with FacilityMappingFilter into one value and blocks until that
     * value is ready. With an empty input, reduce completes without emitting a value.
     */
    private ArrayList<DepartmentFacilityMapping> prepareDepartmentFacilityMappingData(ArrayList<Department> departments) {
        return BundleUtils.blockingGet(
                BundleUtils.fromIterable(departments, "source is null", departments)
                        .map(new FacilityMappingFunction())
                        .reduce(new FacilityMappingFilter()));
    }

    @Override
    public String getDocumentType() {
        return Department.DOCUMENT_TYPE;
    }

    @Override
    public Observable<List<Department>> getDepartments(String filterQuery, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // The field is inherited and is overwritten on every call, so it holds the callbacks of
        // the most recent request.
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
        return makeAPIRequest(filterQuery, "");
    }

    @Override
    public Single<ArrayList<Department>> getDepartments(Expression expression, SelectResult... props) {
        return null;
    }

    @Override
    public Observable<List<Department>> getDepartmentsReportingList(Expression userDepartmentIdExpression, Expression parentDepartmentIds) {
        return null;
    }

    @Override
    public String getDepartmentHierarchy(String parentIdExpression) {
        return null;
    }

    @Override
    public Observable<List<Department>> getRequestDepartments(String facilityId, LoadDataProgressCallbacks mDataProgress) {
        return null;
    }


    @Override
    public void getDepartments(Context context, LoadDepartmentCallbacks loadDepartmentCallbacks) {


    }

    @Override
    public JSONArray getFieldsParameters() {
        // Each field name of Department, apart from these three, becomes one {"name": field}
        // object. For example, if the names returned are id and department_name, the array starts
        // [{"name":"id"},{"name":"department_name"}].
        ArrayList<String> excludeFieldList = new ArrayList<>();
        excludeFieldList.add("account_id");
        excludeFieldList.add("file_path");
        excludeFieldList.add("is_font_awesome_icon");

        JSONArray rootArray = new JSONArray();
        for (String field : ActivityUtils.getFieldNames(Department.class, excludeFieldList)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", field);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rootArray.put(jsonObject);
        }

        try {
            // The two custom icon names are appended after the model fields.
            // Department.getCustomIcon later reads custom_icon_physical_file_name from the
            // document's catch-all map.
            rootArray.put(new JSONObject().put("name", "custom_icon_actual_file_name"));
            rootArray.put(new JSONObject().put("name", "custom_icon_physical_file_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootArray;
    }

    @Override
    public JSONArray getFilterParameters() {

        JSONArray rootArray = new JSONArray();
        // The result has two entries in this order: {"facility_filter":[{"facility_id": selected
        // facility}]} and then the module filter. Any exception is only printed, so the array is
        // returned with whatever entries were added before it.
        try {
            // Facility List
            JSONObject rootObject = new JSONObject();

            JSONArray facilityArray = new JSONArray();
            JSONObject filterObject = new JSONObject();
            filterObject.put("facility_id", getSelectedFacility());
            facilityArray.put(filterObject);

            rootObject.put("facility_filter", facilityArray);

            rootArray.put(rootObject);

            rootArray.put(getModuleFilter());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootArray;
    }

    @Override
    public JSONArray getSortParameters() {
        // There is one sort rule, ascending by id, which gives [{"colId":"id","sort":"asc"}].
        JSONArray rootArray = new JSONArray();

        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("colId", "id");
            jsonObject1.put("sort", "asc");
            rootArray.put(jsonObject1);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return rootArray;
    }

    @Override
    public String getAPIEndPoint() {
        // With DOCUMENT_TYPE "department" this yields "/department".
        return "/" + getDocumentType();
    }

    @Override
    public void onSuccessResponse(JSONObject response) {
        // The list is raw so it can hold both DepartmentFacilityMapping and
        // DepartmentParentMapping rows. It is filled on the I/O thread and written once at the
        // end.
        ArrayList mData = new ArrayList<>();
        // fromCallable emits at most one item, the list that DepartmentSourceFunction builds from
        // the response. subscribeOn moves that call and every later step onto the I/O executor, so
        // this method returns before any parsing is done. If DepartmentListMapper rejects the
        // item, the chain just completes and nothing is inserted.
        Observable departmentsObservable = new ObservableFromCallable<>(new DepartmentSourceFunction(this, response))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .filter(new DepartmentListMapper());
        // The order of steps matters. Facility mappings are taken from the list as parsed,
        // DepartmentFacilitySubscriber then maps the list, and parent mappings are taken from that
        // mapped result. The insert runs only after both kinds have been added to mData. An error
        // in any step, including the insert, is only printed.
        departmentsObservable
                .doOnNext((io.reactivex.functions.Consumer<ArrayList>) departments -> mData.addAll(prepareDepartmentFacilityMappingData(departments)))
                .map(new DepartmentFacilitySubscriber(this))
                .doOnNext((io.reactivex.functions.Consumer<ArrayList>) departments -> mData.addAll(prepareDepartmentParentMappingData(departments)))
                .subscribe(departments -> insertMappingTableData(mData).blockingGet(),
                        (io.reactivex.functions.Consumer<Throwable>) Throwable::printStackTrace);
    }
}
