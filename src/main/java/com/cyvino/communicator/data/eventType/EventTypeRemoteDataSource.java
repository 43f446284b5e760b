/*
 * Fetches event types from the /eventType endpoint through the request machinery inherited from
 * BaseRemoteDataSource. The getter overrides configure that request: a filter on the selected
 * facility, the EventType field names plus facility_id, and an ascending sort on id. Responses
 * arrive in onSuccessResponse, which processes them on the IO executor and derives facility
 * mappings from the event types. getEventType does nothing here, so the Observable path is the
 * only way to load data from this source.
 */
package com.cyvino.communicator.data.eventType;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import app.core.common.feature.eventtype.AddMappingsConsumer;
import app.core.common.feature.eventtype.ExtractEventTypesFunction;
import app.core.common.feature.eventtype.NonNullMappingFilter;
import app.core.common.feature.eventtype.ParseResponseSource;
import app.core.common.feature.eventtype.ResponseMappingFunction;
import app.core.common.feature.eventtype.ToFacilityMappingFunction;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventType.Model.EventType;
import com.cyvino.communicator.data.eventType.Model.EventTypeFacilityMapping;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTypeRemoteDataSource extends BaseRemoteDataSource
        implements EventTypeDataSource {

    /**
     * Turns the fetched event types into facility mappings through ToFacilityMappingFunction and
     * NonNullMappingFilter. The cast relies on BundleUtils.blockingGet returning an ArrayList.
     */
    private ArrayList<EventTypeFacilityMapping> prepareEventTypeFacilityMappingData(ArrayList<EventType> mEventType) {
        return BundleUtils.blockingGet(BundleUtils.fromIterable(mEventType, "source is null",mEventType)
                .map(ToFacilityMappingFunction.INSTANCE).reduce(NonNullMappingFilter.INSTANCE));
    }

    @Override
    public Observable<List<EventType>> getEventTypes(String dirPath, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        // The progress callbacks are stored in the inherited field before makeAPIRequest is
        // called, so they are already set when the request starts.
        this.mLoadDataProgressCallbacks=mLoadDataProgressCallbacks;
        return makeAPIRequest(dirPath,"");
    }

    @Override
    public void getEventType(Context context, LoadEventTypeCallbacks loadEventTypeCallbacks) {

    }


    @Override
    public String getAPIEndPoint() {
        return "/eventType";
    }

    @Override
    public JSONArray getFilterParameters() {
        // Produces [{"facility_filter":[{"facility_id": <selected facility>}]}]. If building
        // fails, the stack trace is printed and an empty array is returned, since the outer array
        // is filled last.
        JSONArray filterParamJsonArray = new JSONArray();
        try {

            JSONObject mainObj = new JSONObject();
            JSONArray eventTypeFilter = new JSONArray();
            JSONObject eventTypeFilterObj = new JSONObject();
            eventTypeFilterObj.put("facility_id", getSelectedFacility());
            eventTypeFilter.put(eventTypeFilterObj);
            mainObj.put("facility_filter",eventTypeFilter);
            filterParamJsonArray.put(mainObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterParamJsonArray;
    }


    @Override
    public JSONArray getFieldsParameters() {
        // account_id is left out of the requested fields and facility_id is appended at the end. A
        // field whose name cannot be set is still added, as an empty object.
        ArrayList<String> fieldExclusionList = new ArrayList<>();
        fieldExclusionList.add("account_id");
        List<String> fieldNames = ActivityUtils.getFieldNames(EventType.class, fieldExclusionList);
        JSONArray fieldsParamJsonArray = new JSONArray();
        for (String fieldName : fieldNames) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("name", fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsParamJsonArray.put(jsonObj);
        }

        try {
            fieldsParamJsonArray.put(new JSONObject().put("name", "facility_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldsParamJsonArray;
    }

    @Override
    public JSONArray getSortParameters() {
        // Yields [{"colId":"id","sort":"asc"}].
        JSONArray sortParamJsonArray = new JSONArray();
        JSONObject sortParamJsonObj = new JSONObject();
        try {
            sortParamJsonObj.put("colId", "id");
            sortParamJsonObj.put("sort", "asc");
            sortParamJsonArray.put(sortParamJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortParamJsonArray;
    }

    @Override
    public String getDocumentType() {
        return "eventType";
    }

    @Override
    public void onSuccessResponse(JSONObject response) {


        // Shared accumulator: the first doOnNext fills it from each emitted batch of event types,
        // and AddMappingsConsumer later receives this same list for that item, so those two steps
        // must stay in this order. The list is never cleared within one response, so later items
        // also see mappings added for earlier ones.
        final ArrayList<EventTypeFacilityMapping> eventTypeFacilityMappings = new ArrayList<>();
        // Runs asynchronously: the method returns before parsing starts, and errors anywhere in
        // the chain are only printed.
        new ObservableFromCallable<JSONObject>(new ParseResponseSource(this,response))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .flatMap(ExtractEventTypesFunction.INSTANCE)
                .doOnNext(documentProperties -> eventTypeFacilityMappings.addAll(prepareEventTypeFacilityMappingData(documentProperties)))
                .map(new ResponseMappingFunction(this))
                .doOnNext(new AddMappingsConsumer(this,eventTypeFacilityMappings))
                .subscribe(result -> { }, Throwable::printStackTrace);
    }
}
