/*
 * Fetches resolutions from the /resolution endpoint by giving the base class the parts of the
 * request body: the fields to select, the facility and module to filter on, and the sort order.
 * When a response arrives, parsing runs on the shared IO executor. The facility mappings carried
 * in each resolution are collected into a list, and that list goes with the converted response to
 * ResolutionFacilityMappingsConsumer. getResolutions only stores the progress callbacks and starts
 * the request.
 */
package com.cyvino.communicator.data.resolution;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.base.core.feature.resolution.FacilityMappingListCollector;
import app.base.core.feature.resolution.FacilityMappingsFlatMapper;
import app.base.core.feature.resolution.ParsedResolutionsOperator;
import app.base.core.feature.resolution.ResolutionFacilityMappingsConsumer;
import app.base.core.feature.resolution.ResolutionResponseFlatMapper;
import app.base.core.feature.resolution.ResolutionResponseParser;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.cyvino.communicator.data.resolution.models.ResolutionFacilityMapping;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolutionRemoteDataSource extends BaseRemoteDataSource implements ResolutionDataSource {

    /**
     * Builds one {"name": field} object per Resolution field except account_id, then appends
     * facility_id last. For example, if getFieldNames returned id and resolution, the result is
     * [{"name":"id"},{"name":"resolution"},{"name":"facility_id"}].
     */
    @Override
    public JSONArray getFieldsParameters() {

        ArrayList<String> ignoreFields = new ArrayList<>();
        ignoreFields.add("account_id");
        JSONArray fieldParam = new JSONArray();
        ArrayList<String> colmn = ActivityUtils.getFieldNames(Resolution.class, ignoreFields);
        for (String select : colmn) {
            JSONObject selectObj = new JSONObject();
            try {
                selectObj.put("name", select);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldParam.put(selectObj);

        }
        try {
            fieldParam.put(new JSONObject().put("name", "facility_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fieldParam;
    }

    /**
     * Produces two filter objects in order: [{"facility_filter":[{"facility_id":<selected
     * facility>}]}, {"module_filter":[{"module_name":"ims"}]}]. A single catch covers both, so an
     * exception after the first object is added returns an array holding only the facility filter.
     */
    @Override
    public JSONArray getFilterParameters() {

        JSONArray otherFieldsArray = new JSONArray();
        try {
            JSONObject otherFieldsObject = new JSONObject();
            JSONArray filterArray = new JSONArray();
            JSONObject filterObject = new JSONObject();
            filterObject.put("facility_id", getSelectedFacility());
            filterArray.put(filterObject);
            otherFieldsObject.put("facility_filter", filterArray);
            otherFieldsArray.put(otherFieldsObject);

            JSONObject moduleDetailsObject = new JSONObject();
            JSONArray moduleDetailsArray = new JSONArray();
            JSONObject imsObject = new JSONObject();
            imsObject.put("module_name", "ims");
            moduleDetailsArray.put(imsObject);
            moduleDetailsObject.put("module_filter", moduleDetailsArray);
            otherFieldsArray.put(moduleDetailsObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return otherFieldsArray;
    }

    /**
     * Produces a single entry that sorts by the id column ascending:
     * [{"colId":"id","sort":"asc"}].
     */
    @Override
    public JSONArray getSortParameters() {

        JSONArray sortParam = new JSONArray();
        JSONObject sortObj = new JSONObject();
        try {
            sortObj.put("colId", "id");
            sortObj.put("sort", "asc");
            sortParam.put(sortObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortParam;
    }

    @Override
    public String getAPIEndPoint() {
        return "/resolution";
    }

    @Override
    public String getDocumentType() {
        return "resolution";
    }

    @Override
    public Observable<List<Resolution>> getResolutions(String dir, final ArrayList<String> chunkedBills, final boolean getDataCount, final LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The callbacks go into the inherited field before makeAPIRequest is called, so they are
        // in place for the request's lifetime. makeAPIRequest gets an empty string as its second
        // argument.
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(dir, "");
    }

    /**
     * Maps each resolution to its facility mappings and reduces them into one list. blockingGet
     * waits for the reduction, so this runs synchronously on the calling thread, which in
     * onSuccessResponse is the IO executor.
     */
    private ArrayList<ResolutionFacilityMapping> prepareResolutionFacilityMappingsData(ArrayList<Resolution> resolutions) {

        return BundleUtils.blockingGet(BundleUtils.fromIterable(resolutions, "source is null", resolutions)
                .map(FacilityMappingsFlatMapper.INSTANCE)
                .reduce(FacilityMappingListCollector.INSTANCE));
    }

    @Override
    public void onSuccessResponse(JSONObject response) {

        // This list is shared by the two doOnNext steps: the first fills it with facility mappings
        // and the second receives it. The first step must therefore come earlier in the chain for
        // the consumer to see the mappings.
        ArrayList resolutions = new ArrayList<>();

        ResolutionResponseParser resolutionSingle = new ResolutionResponseParser(this, response);

        // subscribeOn moves parsing off the caller's thread, so this method returns before any
        // parsing happens. Errors anywhere in the chain are only printed.
        new ObservableFromCallable<>(resolutionSingle).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .filter(ParsedResolutionsOperator.INSTANCE)
                .doOnNext((Consumer<ArrayList>) facilityResults -> resolutions.addAll(prepareResolutionFacilityMappingsData(facilityResults)))
                .map(new ResolutionResponseFlatMapper(this))
                .doOnNext(new ResolutionFacilityMappingsConsumer(this, resolutions))
                .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
    }

    @Override
    public Single<ArrayList<Resolution> > getResolution(Expression whereClause, SelectResult ... selectResults) {
        return null;
    }

}
