/*
 * Fetches incident types from a remote endpoint and turns each successful response into incident
 * types plus facility, department and form mapping lists. Overrides supply the endpoint, the
 * requested field names, a facility filter and an ascending sort on id. onSuccessResponse runs the
 * response through a callable on the io executor and fills the three mapping lists with the
 * prepare helpers. It then passes the item through ResponseFlatMapper and hands it, with the
 * lists, to MappingsSubscriber. The helpers block until their reductions finish, and on that path
 * they run on the executor thread.
 */
package com.cyvino.communicator.data.incidentType;

import android.content.Context;

import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.core.shared.features.incidenttype.DepartmentMappingMapper;
import app.core.shared.features.incidenttype.DepartmentsFlattener;
import app.core.shared.features.incidenttype.FacilitiesFlattener;
import app.core.shared.features.incidenttype.FacilityMappingMapper;
import app.core.shared.features.incidenttype.FormMappingMapper;
import app.core.shared.features.incidenttype.FormsFlattener;
import app.core.shared.features.incidenttype.MappingsSubscriber;
import app.core.shared.features.incidenttype.ResponseFlatMapper;
import app.core.shared.features.incidenttype.ResponseMapper;
import app.core.shared.features.incidenttype.ResponseSource;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeDepartmentMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeFacilityMapping;
import com.cyvino.communicator.data.incidentType.models.IncidentTypeIncidentFormMapping;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncidentTypeRemoteDataSource extends BaseRemoteDataSource implements IncidentTypeDataSource {

    /**
     * Builds department mappings from the entries DepartmentsFlattener yields for the given list.
     * The cast only holds if BundleUtils.blockingGet returns an ArrayList.
     */
    private ArrayList<IncidentTypeDepartmentMapping> prepareIncidentDepartmentMappingData(ArrayList<IncidentType> incidentTypeList) {

        Observable incidentTypeMaybe = BundleUtils.fromIterable(incidentTypeList, "source is null", incidentTypeList);

        // Observable.reduce with a two-argument function returns a Maybe: the mapper folds the
        // flattened emissions pairwise into one value, and the Maybe completes empty when nothing
        // was emitted.
        io.reactivex.Maybe departmentMappingObservable = incidentTypeMaybe
                .map(DepartmentsFlattener.INSTANCE)
                .reduce(DepartmentMappingMapper.INSTANCE);

        // blockingGet holds the calling thread until the reduction ends; when called from
        // onSuccessResponse, that is the io executor thread, not the thread that called
        // onSuccessResponse.
        return (ArrayList<IncidentTypeDepartmentMapping>) BundleUtils.blockingGet(departmentMappingObservable);
    }

    /**
     * Facility counterpart of the department helper: FacilitiesFlattener maps each emission,
     * FacilityMappingMapper folds them into one value, and the cast needs that value to be an
     * ArrayList.
     */
    private ArrayList<IncidentTypeFacilityMapping> prepareIncidentFacilityMappingData(ArrayList<IncidentType> incidentTypeList) {

        Observable incidentTypeMaybe = BundleUtils.fromIterable(incidentTypeList, "source is null", incidentTypeList);

        io.reactivex.Maybe facilityMappingObservable = incidentTypeMaybe
                .map(FacilitiesFlattener.INSTANCE)
                .reduce(FacilityMappingMapper.INSTANCE);

        return (ArrayList<IncidentTypeFacilityMapping>) BundleUtils.blockingGet(facilityMappingObservable);
    }

    /**
     * Form counterpart of the two helpers above, using FormsFlattener and FormMappingMapper;
     * onSuccessResponse calls it last of the three for each emitted list.
     */
    private ArrayList<IncidentTypeIncidentFormMapping> prepareIncidentTypeFormMappingData(ArrayList<IncidentType> incidentTypeList) {

        Observable incidentTypeMaybe = BundleUtils.fromIterable(incidentTypeList, "source is null", incidentTypeList);

        io.reactivex.Maybe formMappingObservable = incidentTypeMaybe
                .map(FormsFlattener.INSTANCE)
                .reduce(FormMappingMapper.INSTANCE);

        return (ArrayList<IncidentTypeIncidentFormMapping>) BundleUtils.blockingGet(formMappingObservable);
    }

    @Override
    public String getDocumentType() {
        return IncidentType.DOCUMENT_TYPE;
    }

    @Override
    public void getIncidentType(Context context, LoadIncidentTypeCallbacks callbacks) {
        // Not implemented
    }

    @Override
    public String getAPIEndPoint() {
        return "/incidentType";
    }

    /**
     * Builds one {"name": ...} object per reflected field name, with account_id excluded, then
     * appends five names that IncidentType does not declare as properties. For example, if
     * getFieldNames returned two names, the array would hold seven objects: those two, then
     * department_id through custom_icon_physical_file_name.
     */
    @Override
    public JSONArray getFieldsParameters() {

        ArrayList<String> excludeList = new ArrayList<>();
        excludeList.add("account_id");

        List<String> fieldsList = ActivityUtils.getFieldNames(IncidentType.class, excludeList);

        JSONArray fieldsParam = new JSONArray();

        for (String fieldName : fieldsList) {
            JSONObject field = new JSONObject();
            // JSONObject.put declares a checked JSONException; a failure is only printed, and the
            // possibly empty object is still added to the array.
            try {
                field.put("name", fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsParam.put(field);
        }

        // The extra names share one try block, so a JSONException on one of them skips the ones
        // after it, and the array keeps what was already added.
        try {
            fieldsParam.put(new JSONObject().put("name", "department_id"));
            fieldsParam.put(new JSONObject().put("name", "facility_id"));
            fieldsParam.put(new JSONObject().put("name", "secondary_incident_form_id"));
            fieldsParam.put(new JSONObject().put("name", "custom_icon_actual_file_name"));
            fieldsParam.put(new JSONObject().put("name", "custom_icon_physical_file_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fieldsParam;
    }

    /**
     * Returns a single object of the form {"facility_filter": [{"facility_id": <value>}]}, where
     * the value comes from the inherited getSelectedFacility.
     */
    @Override
    public JSONArray getFilterParameters() {

        JSONArray filterArray = new JSONArray();

        // Any exception is caught, not only JSONException; filterObj is added to the array last,
        // so a failure before that point returns an empty array.
        try {
            JSONObject filterObj = new JSONObject();
            JSONArray facilityArray = new JSONArray();
            JSONObject obj = new JSONObject();

            obj.put("facility_id", getSelectedFacility());
            facilityArray.put(obj);

            filterObj.put("facility_filter", facilityArray);

            filterArray.put(filterObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return filterArray;
    }

    /**
     * Yields [{"colId": "id", "sort": "asc"}]; on a JSONException the object is never added and
     * the array comes back empty.
     */
    @Override
    public JSONArray getSortParameters() {
        JSONArray sortArray = new JSONArray();

        JSONObject obj = new JSONObject();
        try {
            obj.put("colId", "id");
            obj.put("sort", "asc");

            sortArray.put(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sortArray;
    }

    /**
     * Processing is asynchronous, so this method returns before any mapping list is filled or
     * MappingsSubscriber runs.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onSuccessResponse(JSONObject jsonResponse) {
        ResponseSource responseSource = new ResponseSource(this, jsonResponse);

        // ResponseSource is the Callable, so it runs once per subscription on the io executor and
        // emits at most one value; ResponseMapper.INSTANCE is the predicate that decides whether
        // that value goes on.
        Observable incidentTypeObservable = new ObservableFromCallable<>(responseSource)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .filter(ResponseMapper.INSTANCE);

        // These lists start empty and are handed to MappingsSubscriber when the chain is
        // assembled; they hold data only after the first doOnNext below has run for the emitted
        // value.
        ArrayList<IncidentTypeFacilityMapping> incidentTypeFacilityMappingList = new ArrayList<>();
        ArrayList<IncidentTypeDepartmentMapping> incidentTypeDepMappingList = new ArrayList<>();
        ArrayList<IncidentTypeIncidentFormMapping> incidentTypeFormMappingList = new ArrayList<>();

        // Order matters: the mapping lists are filled from the raw incident-type list before
        // ResponseFlatMapper transforms the item, and MappingsSubscriber sees them only
        // afterwards. The success value is dropped and errors are only printed, so the caller is
        // not told of a failure.
        incidentTypeObservable
                .doOnNext((Consumer<ArrayList<IncidentType>>) models -> {
                    incidentTypeFacilityMappingList.addAll(prepareIncidentFacilityMappingData(models));
                    incidentTypeDepMappingList.addAll(prepareIncidentDepartmentMappingData(models));
                    incidentTypeFormMappingList.addAll(prepareIncidentTypeFormMappingData(models));
                })
                .map(new ResponseFlatMapper(this))
                .doOnNext(new MappingsSubscriber(this, incidentTypeFacilityMappingList, incidentTypeDepMappingList, incidentTypeFormMappingList))
                .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) Throwable::printStackTrace);
    }

    /**
     * The callbacks are stored in the inherited field before the request is made, so each call
     * replaces the ones stored by the previous call.
     */
    @Override
    public Observable<List<IncidentType>> getIncidentTypes(String pattern, LoadDataProgressCallbacks callbacks) {
        mLoadDataProgressCallbacks = callbacks;
        return makeAPIRequest(pattern, "");
    }

    @Override
    public String getIncidentTypesNestedHierarchy(String pattern) {
        return null;
    }

    @Override
    public Observable<List<IncidentType>> getIncidentTypesWithDepartmentInfo(int departmentId) {
        return null;
    }
}
