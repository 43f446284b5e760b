/*
 * Fetches priorities from the server and stores them together with their facility mappings.
 * getPriorities keeps the progress callbacks and starts the request through BaseRemoteDataSource.
 * The overrides here supply that base class with the filter, sort and field parameters, the
 * document type and the endpoint. onSuccessResponse then parses the response on the io executor,
 * gathers facility mappings from the parsed priorities, and passes both on for saving.
 */
package com.cyvino.communicator.data.priority;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.main.core.feature.priority.ParseJsonCallable;
import app.main.core.feature.priority.ParsePrioritiesFunction;
import app.main.core.feature.priority.PriorityToMappingsFunction;
import app.main.core.feature.priority.ResponseToPriorityFunction;
import app.main.core.feature.priority.SaveMappingsConsumer;
import app.main.core.feature.priority.ToListFunction;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.priority.models.Priority;
import com.cyvino.communicator.data.priority.models.PriorityFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PriorityRemoteDataSource: Remote data source for priorities data
 * This will have all remote API calls to fetch priority data
 */

public class PriorityRemoteDataSource extends BaseRemoteDataSource implements PriorityDataSource {

    @Override
    public void getPriority(Context context, LoadPriorityCallbacks loadPriorityCallbacks) {

    }

    // Method gives list of priorities
    @Override
    public Observable<List<Priority>> getPriorities(String lastModifiedDate, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The callbacks go into the field inherited from BaseRemoteDataSource before the request
        // starts, and makeAPIRequest receives the date with an empty second argument.
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(lastModifiedDate, "");
    }

    @Override
    public Observable<List<Priority>> getPrioritiesList(Expression lastModifiedDate) {

        return null;
    }

    @Override
    public JSONArray getFilterParameters() {

        // filter data to load
        JSONArray jsonArray = new JSONArray();
        // The result has two entries, the facility filter and then the module filter, for example
        // [{"facility_filter":[{"facility_id":<selected>}]}, <module filter>]. If any put throws,
        // the exception is printed and the array built so far is returned.
        try {
            // Facility filter
            JSONObject jsonFacilityFilter = new JSONObject();
            JSONArray jsonArrayFilter = new JSONArray();
            JSONObject jsonFacilityObj = new JSONObject();
            jsonFacilityObj.put("facility_id", getSelectedFacility());
            jsonArrayFilter.put(jsonFacilityObj);
            jsonFacilityFilter.put("facility_filter", jsonArrayFilter);

            jsonArray.put(jsonFacilityFilter);
            jsonArray.put(getModuleFilter());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonArray;
    }

    @Override
    public JSONArray getSortParameters() {

        // Produces [{"colId":"id","sort":"asc"}], which asks for ascending id order.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("colId", "id");
            jsonObject.put("sort", "asc");
            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public JSONArray getFieldsParameters() {

        // account_id is passed to getFieldNames as an extra name. Each returned name becomes one
        // {"name": field} object, so names a and b yield [{"name":"a"},{"name":"b"}].
        ArrayList<String> customInt = new ArrayList<>();
        customInt.add("account_id");
        JSONArray jsonArray = new JSONArray();
        for (String fieldName : ActivityUtils.getFieldNames(Priority.class, customInt)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    @Override
    public String getDocumentType() {
        // This is the same priority type string that PriorityDao filters documentType on.
        return "priority";
    }

    @Override
    public String getAPIEndPoint() {
        return "/priority";
    }

    @Override
    public void onSuccessResponse(JSONObject jsonObject) {

        // This list is filled by collectMappings and read by SaveMappingsConsumer, which holds
        // this same list.
        final ArrayList<PriorityFacilityMapping> userPriorityId = new ArrayList<>();
        ParseJsonCallable parseJsonCallable = new ParseJsonCallable(this, jsonObject);
        // Parsing runs on the io executor, and the filter drops any response that
        // ResponseToPriorityFunction rejects, so no later step runs for it.
        Observable observable = new ObservableFromCallable<>(parseJsonCallable)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .filter(ResponseToPriorityFunction.INSTANCE);
        // Order matters here: mappings are collected from the parsed list before
        // ParsePrioritiesFunction transforms it, so SaveMappingsConsumer sees the list already
        // filled. The subscription is not kept, so the method returns before the work ends, and
        // errors are only printed.
        io.reactivex.functions.Consumer<ArrayList<Priority>> collectMappings =
                taskList -> userPriorityId.addAll(prepareFacilityMappingData(taskList));
        // Collect the facility mappings, then parse and store the priorities with them
        observable.doOnNext(collectMappings)
                .map(new ParsePrioritiesFunction(this))
                .doOnNext(new SaveMappingsConsumer(this, userPriorityId))
                .subscribe(Functions.emptyConsumer(), error -> ((Throwable) error).printStackTrace());
    }

    private ArrayList<PriorityFacilityMapping> prepareFacilityMappingData(ArrayList<Priority> priorityList) {
        // Maps each priority with PriorityToMappingsFunction, folds the results into one list with
        // ToListFunction, and blocks for that list. Because this runs inside doOnNext, it blocks
        // the thread the response is parsed on.
        return (ArrayList) BundleUtils.blockingGet(
                BundleUtils.fromIterable(priorityList, "source is null", priorityList)
                        .map(PriorityToMappingsFunction.INSTANCE)
                        .reduce(ToListFunction.INSTANCE));
    }
}
