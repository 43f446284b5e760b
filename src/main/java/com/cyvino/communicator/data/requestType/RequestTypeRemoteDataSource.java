/*
 * Supplies the endpoint, requested field names, facility filter and sort order for request type
 * API calls, handing them to BaseRemoteDataSource through overrides. It then turns a successful
 * response into request types plus three kinds of mapping rows. getRequestTypes stores the
 * progress callbacks and starts the request. onSuccessResponse runs a one-item pipeline on the
 * background executor. That pipeline parses the response, builds facility, department and form
 * mappings from each record, maps the records, and hands the three filled lists to
 * RequestTypeListsAccumulator.
 */
package com.cyvino.communicator.data.requestType;

import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.core.base.feature.requesttype.RequestTypeFacilityCleanupAction;
import app.core.base.feature.requesttype.RequestTypeResponseMapper;
import app.core.base.feature.requesttype.ListFlattener;
import app.core.base.feature.requesttype.FacilityMappingFunction;
import app.core.base.feature.requesttype.RequestTypeListsAccumulator;
import app.core.base.feature.requesttype.DepartmentMappingFunction;
import app.core.base.feature.requesttype.FormMappingFlattener;
import app.core.base.feature.requesttype.RequestTypeFetchSource;
import app.core.base.feature.requesttype.DepartmentMappingFlattener;
import app.core.base.feature.requesttype.RequestTypeResponseParser;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.data.requestType.models.RequestTypeDepartmentMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeFacilityMapping;
import com.cyvino.communicator.data.requestType.models.RequestTypeRequestFormMapping;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestTypeRemoteDataSource extends BaseRemoteDataSource implements RequestTypeDataSource {

    @Override
    public Observable<RequestType> getSelectedRequestType(String requestTypeId) {
        return null;
    }

    @Override
    public String getDocumentType() {
        return RequestType.DOCUMENT_TYPE;
    }

    @Override
    public String getAPIEndPoint() {
        return "/requestType";
    }

    @Override
    public Observable<List<RequestType>> getRequestTypes(String orgId, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The callbacks are assigned before makeAPIRequest is called, so the field already holds
        // this call's callbacks when the request starts. Each call replaces whatever callbacks an
        // earlier call stored.
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(orgId, "");
    }

    @Override
    public JSONArray getFilterParameters() {
        // Builds one filter shaped as [{"facility_filter":[{"facility_id": value of
        // getSelectedFacility()}]}]. If any put throws, the exception is only printed and the
        // array is returned as built so far, which can be empty.
        JSONArray facilityArray = new JSONArray();
        try {
            JSONObject filter = new JSONObject();
            JSONArray filterParameters = new JSONArray();
            JSONObject facilityID = new JSONObject();
            facilityID.put("facility_id", getSelectedFacility());
            filterParameters.put(facilityID);
            filter.put("facility_filter", filterParameters);
            facilityArray.put(filter);
        } catch (Exception err) {
            err.printStackTrace();
        }

        return facilityArray;
    }

    @Override
    public JSONArray getFieldsParameters() {
        JSONArray fieldsArray = new JSONArray();
        // account_id is left out of the field names taken from RequestType. Every remaining name
        // is added as its own {"name": field} object, in the order getFieldNames yields them.
        ArrayList<String> excludeProperties = new ArrayList<>();
        excludeProperties.add("account_id");
        for(String field : ActivityUtils.getFieldNames(RequestType.class, excludeProperties)){
            JSONObject fieldName = new JSONObject();
            try {
                fieldName.put("name", field);
            } catch (JSONException err){
                err.printStackTrace();
            }
            fieldsArray.put(fieldName);
        }

        // These three names are not declared properties of RequestType, so when a returned record
        // is deserialized by Jackson they pass through the any-setter into its other map. That map
        // is where prepareRequestTypeFormMappingData reads secondary_request_form_id and
        // FacilityIdCleanupAction removes facility_id.
        try {
            fieldsArray.put(new JSONObject().put("name","department_id"));
            fieldsArray.put(new JSONObject().put("name", "facility_id"));
            fieldsArray.put(new JSONObject().put("name", "secondary_request_form_id"));
        } catch (JSONException err) {
            err.printStackTrace();
        }

        return fieldsArray;
    }

    @Override
    public JSONArray getSortParameters() {
        // Asks for ascending order by id as [{"colId":"id","sort":"asc"}]. A JSON failure is
        // printed and an empty array is returned.
        JSONArray sortParams = new JSONArray();
        JSONObject sortName = new JSONObject();
        try {
            sortName.put("colId", "id");
            sortName.put("sort", "asc");
            sortParams.put(sortName);
        } catch (JSONException err) {
            err.printStackTrace();
        }
        return sortParams;
    }

    /*
    * Overriding onSuccessResponse from the Parent class(BaseRemoteDataSource)
    * */
    @Override
    public void onSuccessResponse(JSONObject response) {
        // Declared final so the anonymous consumer and RequestTypeListsAccumulator share the same
        // three lists. They are filled in the first doOnNext, which runs before the map and the
        // accumulator, so the accumulator receives them already populated.
        final ArrayList<RequestTypeFacilityMapping> totalFacilityMappingList = new ArrayList<>();
        final ArrayList<RequestTypeDepartmentMapping> totalDepartmentMappingList = new ArrayList<>();
        final ArrayList<RequestTypeRequestFormMapping> totalFormMappingList = new ArrayList<>();

        // ObservableFromCallable emits at most one value, the result of RequestTypeFetchSource, on
        // the background executor chosen by subscribeOn. When RequestTypeResponseParser's filter
        // rejects it, nothing is accumulated and the accumulator is never called. Every error,
        // including a non-numeric id in the form step, is only printed by the subscribe error
        // consumer.
        new ObservableFromCallable<>(new RequestTypeFetchSource(this, response))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .filter(RequestTypeResponseParser.INSTANCE)
                .doOnNext(new Consumer<ArrayList<RequestType>>() {
                    @Override
                    public void accept(ArrayList<RequestType> requestTypes) throws Exception {
                        // Facility and department mappings are built before form mappings. The
                        // form step runs RequestTypeFacilityCleanupAction on each record that has
                        // a secondary_request_form_id list, after that record's forms are mapped.
                        totalFacilityMappingList.addAll(prepareRequestFacilityMappingData(requestTypes));
                        totalDepartmentMappingList.addAll(prepareRequestDepartmentMappingData(requestTypes));
                        totalFormMappingList.addAll(prepareRequestTypeFormMappingData(requestTypes));
                    }
                })
                .map(new RequestTypeResponseMapper(this))
                .doOnNext(new RequestTypeListsAccumulator(this, totalFacilityMappingList, totalDepartmentMappingList, totalFormMappingList))
                .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) Throwable::printStackTrace);
    }

    /* Preparing RequestType Form Mapping Data */
    private ArrayList<RequestTypeRequestFormMapping> prepareRequestTypeFormMappingData(ArrayList<RequestType> requestTypes) {

        // Each record becomes a list of form mappings, and FormMappingFlattener reduces the
        // per-record lists to one. For example, a record with id "12" whose
        // secondary_request_form_id holds entries with form_layout_id 5 and 7 yields two mappings
        // with request type id 12 and form ids "5" and "7".
        return BundleUtils.blockingGet(BundleUtils.fromIterable(requestTypes, "source is null", requestTypes)
                .map(new Function<RequestType, ArrayList<RequestTypeRequestFormMapping>>() {
                    @Override
                    public ArrayList<RequestTypeRequestFormMapping> apply(final RequestType requestType) throws Exception {
                        ArrayList<HashMap<String, Object>> companyDepartments = (ArrayList<HashMap<String, Object>>) requestType.getOther().get("secondary_request_form_id");
                        // A record without secondary_request_form_id contributes an empty list,
                        // and the cleanup action is not run for it.
                        if (companyDepartments != null) {
                            return (ArrayList<RequestTypeRequestFormMapping>) new ObservableFromIterable<>(companyDepartments)
                                    .map(new Function<HashMap<String, Object>, RequestTypeRequestFormMapping>() {
                                        @Override
                                        public RequestTypeRequestFormMapping apply(HashMap<String, Object> value) throws Exception {
                                            RequestTypeRequestFormMapping requestTypeRequestFormMapping = new RequestTypeRequestFormMapping();
                                            requestTypeRequestFormMapping.setId(requestType.getId());
                                            // The stored account id is run through
                                            // StringSanitizer.decrypt and parsed again for every
                                            // entry. A value that is not a plain long throws
                                            // NumberFormatException, as does a non-numeric record
                                            // id on the next line, and either ends the whole
                                            // pipeline in onSuccessResponse.
                                            requestTypeRequestFormMapping.setAccountId(Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getAccountId())));
                                            requestTypeRequestFormMapping.setRequestTypeId(Long.parseLong(requestType.getId()));
                                            // String.valueOf turns a missing form_layout_id into
                                            // the text "null", not a null reference.
                                            requestTypeRequestFormMapping.setRequestFormId(String.valueOf(value.get("form_layout_id")));
                                            requestTypeRequestFormMapping.setIsDeleted(requestType.getIsDeleted());
                                            return requestTypeRequestFormMapping;
                                        }
                                    })
                                    .toList().doFinally(new RequestTypeFacilityCleanupAction(requestType)).blockingGet();
                        }
                        return new ArrayList<>();
                    }
                })
                .reduce(FormMappingFlattener.INSTANCE));
    }

    /* Prepare List of facilities to map with current requestType*/
    private ArrayList<RequestTypeFacilityMapping> prepareRequestFacilityMappingData(ArrayList<RequestType> requestTypes) {

        // FacilityMappingFunction receives this data source and maps each record; ListFlattener
        // reduces the per-record results into one list.
        return BundleUtils.blockingGet(BundleUtils.fromIterable(requestTypes, "source is null", requestTypes)
                .map(new FacilityMappingFunction(this))
                .reduce(ListFlattener.INSTANCE));
    }

    /* Prepare List of departments info map with current requestType*/
    private ArrayList<RequestTypeDepartmentMapping> prepareRequestDepartmentMappingData(ArrayList<RequestType> requestTypes) {

        // Same shape as the facility step, with DepartmentMappingFunction applied per record and
        // DepartmentMappingFlattener combining the results.
        return BundleUtils.blockingGet(BundleUtils.fromIterable(requestTypes, "source is null", requestTypes)
                .map(DepartmentMappingFunction.INSTANCE)
                .reduce(DepartmentMappingFlattener.INSTANCE));
    }

}
