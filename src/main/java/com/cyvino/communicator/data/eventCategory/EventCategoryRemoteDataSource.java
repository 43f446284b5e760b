/*
 * Fetches event categories from a remote API through BaseRemoteDataSource, supplying the endpoint,
 * the document type and the request's field, filter and sort parameters through overrides. When a
 * response arrives, it is turned into category lists on the background executor. For each list,
 * the facility and event type mappings are collected, the categories are mapped, and then the
 * mappings are saved, in that order. The two mapping lists are shared between the collecting step
 * and the saving step, so collecting must happen first for each item.
 */
package com.cyvino.communicator.data.eventCategory;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import shared.app.base.feature.eventcategory.EventCategoryListFunction;
import shared.app.base.feature.eventcategory.EventCategoryMapFunction;
import shared.app.base.feature.eventcategory.EventCategoryResponseSource;
import shared.app.base.feature.eventcategory.EventTypeMappingCollector;
import shared.app.base.feature.eventcategory.EventTypeMappingMapper;
import shared.app.base.feature.eventcategory.FacilityMappingCollector;
import shared.app.base.feature.eventcategory.FacilityMappingMapper;
import shared.app.base.feature.eventcategory.MappingSaveConsumer;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryEventTypeMapping;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryFacilityMapping;

import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCategoryRemoteDataSource extends BaseRemoteDataSource implements EventCategoryDataSource {

    @Override
    public Observable<List<EventCategory>> getEventCategory(String directoryPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The progress callbacks are stored in the inherited field before the request starts, so
        // they are already set for the request that makeAPIRequest begins.
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;

        return makeAPIRequest(directoryPath, "");
    }

    @Override
    public void getEventCategory(Context context, LoadEventCategoryCallbacks loadEventCategoryCallbacks) {

    }

    @Override
    public String getAPIEndPoint() {
        return "/eventCategory";
    }

    @Override
    public String getDocumentType() {
        return "eventCategory";
    }

    /**
     * Lists each field name of EventCategory except account_id as an object with a name key, then
     * appends facility_id and event_type_id. Example: if the class yields id and category_name,
     * the result is four objects named id, category_name, facility_id and event_type_id.
     */
    @Override
    public JSONArray getFieldsParameters() {

        ArrayList<String> excludeFields = new ArrayList<>();
        excludeFields.add("account_id");

        JSONArray fieldsParameters = new JSONArray();

        ArrayList<String> fieldsNameList = ActivityUtils.getFieldNames(EventCategory.class, excludeFields);

        for (String fieldName : fieldsNameList) {
            JSONObject fieldsParameterObject = new JSONObject();
            try {
                fieldsParameterObject.put("name", fieldName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsParameters.put(fieldsParameterObject);
        }

        try {
            JSONObject fieldsParameterSupplier_idObject = new JSONObject();
            fieldsParameterSupplier_idObject.put("name", "facility_id");

            fieldsParameters.put(fieldsParameterSupplier_idObject);
            JSONObject fieldsParameterEventCategoryIdObject = new JSONObject();
            fieldsParameterEventCategoryIdObject.put("name", "event_type_id");
            fieldsParameters.put(fieldsParameterEventCategoryIdObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fieldsParameters;
    }

    /**
     * Produces one filter object that limits the request to the selected facility, shaped as an
     * array holding facility_filter, which holds one object with facility_id. Any exception,
     * including one from getSelectedFacility, is printed, and the array is then returned empty.
     */
    @Override
    public JSONArray getFilterParameters() {
        JSONArray filterParameters = new JSONArray();

        try {
            JSONObject facilityParameters = new JSONObject();
            JSONArray facilityFilterValuesArray = new JSONArray();
            JSONObject facilityNameObject = new JSONObject();
            facilityNameObject.put("facility_id", getSelectedFacility());
            facilityFilterValuesArray.put(facilityNameObject);

            facilityParameters.put("facility_filter", facilityFilterValuesArray);

            filterParameters.put(facilityParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterParameters;
    }

    /**
     * Asks for results sorted by id in ascending order, as a single object with colId id and sort
     * asc.
     */
    @Override
    public JSONArray getSortParameters() {

        JSONArray sortParameters = new JSONArray();

        JSONObject sortParameterObject = new JSONObject();

        try {
            sortParameterObject.put("colId", "id");
            sortParameterObject.put("sort", "asc");

            sortParameters.put(sortParameterObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sortParameters;
    }

    /**
     * Returns at once; parsing, mapping and saving run on the background executor, and any error
     * in that chain is only printed.
     */
    @Override
    public void onSuccessResponse(JSONObject response) {

        ArrayList<EventCategoryFacilityMapping> eventCategoryFacilityMappingArrayList = new ArrayList<>();
        ArrayList<EventCategoryEventTypeMapping> eventCategoryEventTypeMappingArrayList = new ArrayList<>();

        EventCategoryResponseSource responseSource = new EventCategoryResponseSource(this, response);
        // EventCategoryResponseSource is invoked as a Callable when the chain is subscribed, and
        // the filter drops any value that EventCategoryListFunction rejects before the later steps
        // see it.
        Observable observableEventCategory = new ObservableFromCallable<>(responseSource)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .filter(EventCategoryListFunction.INSTANCE);

        // Collects the facility and event type mappings of each received category list
        io.reactivex.functions.Consumer addMappingsConsumer = (io.reactivex.functions.Consumer<ArrayList>) eventCategoryArrayList -> {
            eventCategoryFacilityMappingArrayList.addAll(prepareEventCategoryFacilityMappingData(eventCategoryArrayList));
            eventCategoryEventTypeMappingArrayList.addAll(prepareEventCategoryEventTypeMappingData(eventCategoryArrayList));
        };

        // The collecting doOnNext comes before MappingSaveConsumer, so the lists given to the save
        // step are already filled for the item being saved; swapping the two steps would hand it
        // lists that are not yet filled.
        observableEventCategory.doOnNext(addMappingsConsumer)
                .map(new EventCategoryMapFunction(this))
                .doOnNext(new MappingSaveConsumer(this, eventCategoryFacilityMappingArrayList, eventCategoryEventTypeMappingArrayList))
                .subscribe(Functions.emptyConsumer(), throwable -> ((Throwable) throwable).printStackTrace());
    }

    /**
     * Each category is turned into its event type mapping and collected into one list. The raw
     * cast needs BundleUtils.blockingGet to return an ArrayList at runtime; any other List type
     * throws ClassCastException.
     */
    private ArrayList<EventCategoryEventTypeMapping> prepareEventCategoryEventTypeMappingData
            (ArrayList<EventCategory> eventCategoryArrayList) {
        return (ArrayList) BundleUtils.blockingGet(BundleUtils.fromIterable(eventCategoryArrayList, "source is null", eventCategoryArrayList)
                .map(EventTypeMappingMapper.INSTANCE)
                .reduce(EventTypeMappingCollector.INSTANCE)
                );
    }

    /**
     * Facility counterpart of the event type method above: each category goes through
     * FacilityMappingMapper, the results are merged by FacilityMappingCollector, and the same
     * ArrayList cast requirement applies.
     */
    private ArrayList<EventCategoryFacilityMapping> prepareEventCategoryFacilityMappingData
            (ArrayList<EventCategory> eventCategoryArrayList) {
        return (ArrayList) BundleUtils.blockingGet(BundleUtils.fromIterable(eventCategoryArrayList, "source is null", eventCategoryArrayList)
                .map(FacilityMappingMapper.INSTANCE)
                .reduce(FacilityMappingCollector.INSTANCE)
                );
    }
}
