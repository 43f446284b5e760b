/*
 * Fetches message templates from a remote endpoint by giving the inherited remote base class the
 * endpoint, document type, requested fields and sort order. getCommunicatorMessageTemplate only
 * stores the progress callback and returns a stream that reports 100 and completes without
 * emitting a list. onSuccessResponse parses the JSON on the I/O executor and derives facility
 * mappings from each template list. It then hands the templates to a mapping request and the
 * collected mappings to a consumer.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import core.app.shared.feature.mapping.FacilityMappingFunction;
import core.app.shared.feature.mapping.ListCollector;
import core.app.shared.feature.mapping.MappingListConsumer;
import core.app.shared.feature.mapping.MappingRequestFunction;
import core.app.shared.feature.mapping.ResponseCallable;
import core.app.shared.feature.mapping.ResponseTransform;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplate;
import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplateFacilityMapping;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicatorMessageTemplateRemoteDataSource extends BaseRemoteDataSource implements CommunicatorMessageTemplateDataSource {

    @Override
    public Observable<List<CommunicatorMessageTemplate>> getCommunicatorMessageTemplate(String token, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The callback is kept in a shared inherited field, so each call replaces the one set by
        // the previous call, and the subscribe body reads whichever callback is current when it
        // runs.
        this.mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return new ObservableCreate<>(new ObservableOnSubscribe<List<CommunicatorMessageTemplate>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CommunicatorMessageTemplate>> e) {
                // Disposal is checked before each step, so a subscriber that has already disposed
                // gets neither the progress report nor completion.
                if (mLoadDataProgressCallbacks != null && !e.isDisposed()) {
                    mLoadDataProgressCallbacks.onProgress(100);
                }
                if (!e.isDisposed()){
                    e.onComplete();
                }
            }
        });
    }

    @Override
    public String getDocumentType() {
        return CommunicatorMessageTemplate.DOCUMENT_TYPE;
    }

    @Override
    public String getAPIEndPoint() {
        return "/communicatorMessageTemplate";
    }

    @Override
    public JSONArray getFieldsParameters() {
        ArrayList<String> excludeFieldList = new ArrayList<>();
        excludeFieldList.add("account_id");
        JSONArray fieldsParameterJSON = new JSONArray();
        // Every field name that getFieldNames reports for the template model, except "account_id",
        // becomes one {"name": field} object, in the order returned.
        for (String fieldParameter : ActivityUtils.getFieldNames(CommunicatorMessageTemplate.class, excludeFieldList)) {
            JSONObject nameJSON = new JSONObject();
            try {
                nameJSON.put("name", fieldParameter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsParameterJSON.put(nameJSON);
        }

        //ExtraFieldsParameter
        try {
            //ExtraFields
            JSONObject facilityIdJSON = new JSONObject();
            // Three names that are not model fields are appended after the model's own, so the
            // array ends with facility_id, task_manager and activity_log. A single try covers all
            // three, so a failure skips the ones after it.
            facilityIdJSON.put("name", "facility_id");
            fieldsParameterJSON.put(facilityIdJSON);

            JSONObject taskManagerJSON = new JSONObject();
            taskManagerJSON.put("name", "task_manager");
            fieldsParameterJSON.put(taskManagerJSON);

            JSONObject activityLogJSON = new JSONObject();
            activityLogJSON.put("name", "activity_log");
            fieldsParameterJSON.put(activityLogJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldsParameterJSON;
    }

    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    @Override
    public JSONArray getSortParameters() {
        // Produces a single sort rule, [{"colId":"id","sort":"asc"}].
        JSONArray sortJSONArray = new JSONArray();
        JSONObject sortJSON = new JSONObject();
        try {
            sortJSON.put("colId", "id");
            sortJSON.put("sort", "asc");
            sortJSONArray.put(sortJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sortJSONArray;
    }

    /**
     * Each template passes through FacilityMappingFunction into mapping documents, and all of them
     * are collected into one list. blockingGet makes the calling thread wait for the result, and
     * an empty input yields an empty list.
     */
    private ArrayList<CommunicatorMessageTemplateFacilityMapping> prepareCommunicatorMessageFacilityMappingData(ArrayList<CommunicatorMessageTemplate> communicatorMessageTemplateArrayList) {
        return Observable.fromIterable(communicatorMessageTemplateArrayList)
                .flatMap(FacilityMappingFunction.INSTANCE)
                .toList(ListCollector.INSTANCE)
                .blockingGet();
    }

    @Override
    public void onSuccessResponse(JSONObject jsonObject) {
        ArrayList<CommunicatorMessageTemplateFacilityMapping> communicatorMessageTemplateFacilityMappingArrayList = new ArrayList<>();
        // subscribeOn moves the parsing callable onto the I/O executor, and the later steps run
        // there too, so this method returns before processing finishes.
        Observable<ArrayList<CommunicatorMessageTemplate>> responseDocumentListObservable = new ObservableFromCallable<>(new ResponseCallable(this, jsonObject))
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .map(ResponseTransform.INSTANCE);

        // The first doOnNext fills the mapping list before flatMap runs, so MappingListConsumer,
        // which holds that same list object, receives it already filled. Results are ignored, and
        // errors are only printed.
        responseDocumentListObservable.doOnNext(communicatorMessageTemplateArrayList -> communicatorMessageTemplateFacilityMappingArrayList.addAll(prepareCommunicatorMessageFacilityMappingData(communicatorMessageTemplateArrayList)))
                .flatMap(new MappingRequestFunction(this))
                .doOnNext(new MappingListConsumer(this, communicatorMessageTemplateFacilityMappingArrayList))
                .subscribe(result -> { }, Throwable::printStackTrace);
    }
}
