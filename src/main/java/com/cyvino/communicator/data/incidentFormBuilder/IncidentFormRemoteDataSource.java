/*
 * Downloads incident form layouts from the "/formlayout" endpoint and stores them locally, either
 * through the inherited makeAPIRequest flow keyed by an update time, or on demand for selected
 * form ids via fetchIncidentFormData. onSuccessResponse parses the response's "data" array,
 * rewrites each id and hands the list to insertMainTableData. That step derives the mandatory and
 * communicator flags, fills the two column maps from primary forms, and upserts each form
 * document. When the insert finishes or fails, updateIncidentQueueColumns saves or deletes the
 * queue-columns document from those maps, so the maps must already be filled when it runs.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentLongFormFields;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IncidentFormRemoteDataSource is the implementation of the remote data source. It is used to get the data from remote source of
 * Incident Form.
 */

public class IncidentFormRemoteDataSource extends BaseRemoteDataSource implements IncidentFormDataSource {

    /**
     * Primary-form elements with a "fieldKey", keyed by its string value in first-insertion order.
     * The map is filled inside insertMainTableData and only ever added to, so each download merges
     * into what earlier downloads collected.
     */
    private LinkedHashMap<String, FormElement> mDefaultFieldColumns = new LinkedHashMap<>();

    /**
     * Primary-form elements lacking a "fieldKey", keyed by unique id, with the same accumulation
     * rule.
     */
    private LinkedHashMap<String, FormElement> mNewFieldColumns = new LinkedHashMap<>();

    /**
     * Field keys whose required option never marks a form mandatory; a required element with
     * fieldKey "event" leaves the flag unchanged.
     */
    private String[] excludeType = new String[]{"event", "incident_type", "alcohol_related",
            "customer_complaint", "fan_conduct_related", "priority"};

    public IncidentFormRemoteDataSource() {

    }

    @Override
    public void getIncidentForm(IncidentType incidentType, LoadFormsCallbacks loadFormsCallbacks) {
    }

    @Override
    public void getImsFormOrderMapping(String formId, LoadFormOrderMappingCallback loadFormsCallbacks) {
    }

    @Override
    public void getIncidentForm(Context context, LoadFormsCallbacks loadFormsCallbacks) {

    }

    @Override
    public void getSelectedIncidentForm(String formId, LoadFormsCallbacks loadFormsCallbacks) {
    }

    /**
     * Filters queue-column candidates: an empty label, or one of the types image_capture,
     * file_uploader, static_text or default_field_textarea, gives false. Label "Gate" with type
     * "dropdown" gives true.
     */
    private boolean isValidElement(String label, String type) {
        if (TextUtils.isEmpty(label)) {
            return false;
        } else if (TextUtils.equals(type, "image_capture")) {
            return false;
        } else if (TextUtils.equals(type, "file_uploader")) {
            return false;
        } else if (TextUtils.equals(type, "static_text")) {
            return false;
        } else if (TextUtils.equals(type, "default_field_textarea")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Routes an element by its fieldKey property. If present, as with "priority", the element
     * lands in mDefaultFieldColumns under that string; if absent, it lands in mNewFieldColumns
     * under getUniqueId(). A repeated key overwrites the earlier element.
     */
    private void prepareDefaultAndNewFieldsMaps(FormElement element) {
        String key;
        Map<String, Object> properties = element.getAdditionalProperties();
        if (properties.containsKey("fieldKey")) {
            key = String.valueOf(properties.get("fieldKey"));
            mDefaultFieldColumns.put(key, element);
        } else {
            key = element.getUniqueId();
            mNewFieldColumns.put(key, element);
        }
    }

    /**
     * Saves both maps as one IncidentLongFormFields document under its own id. The LinkedHashMap
     * conversion keeps entry order, and a save error is only printed.
     */
    private void saveIncidentQueueColumnsDocument(Database database) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            IncidentLongFormFields incidentLongFormFields = new IncidentLongFormFields();
            incidentLongFormFields.setDefaultFieldMap(mDefaultFieldColumns);
            incidentLongFormFields.setNewFieldMap(mNewFieldColumns);

            MutableDocument mutableDocument = new MutableDocument(incidentLongFormFields.getDocumentId());
            mutableDocument.setData(objectMapper.convertValue(incidentLongFormFields, LinkedHashMap.class));

            database.save(mutableDocument);

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the insert step, so the maps already hold this batch's primary-form elements. An
     * empty list leaves the database untouched, with neither a save nor a delete; otherwise
     * isTrackpad() decides which of the two happens.
     */
    public void updateIncidentQueueColumns(ArrayList<IncidentFormLayout> documents) {
        if (documents.size() > 0) {
            Database database = CouchDataBaseManager.getInstance().getDatabase();

            if (MyApplication.instance.isTrackpad()) {
                saveIncidentQueueColumnsDocument(database);
            } else {
                try {
                    Document existingDocument = database.getDocument("incident_queue_columns-");
                    if (existingDocument != null) {
                        database.delete(existingDocument);
                    }
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests full layouts for the given ids; the "data" parameter carries a JSON object such as
     * {"formType":"incident","_id":[...]} built from selectedIncidentForms.
     */
    public void fetchIncidentFormData(JSONArray selectedIncidentForms,
                                      OnIncidentFormsDownloadCallback onIncidentFormsDownloadCallback) {

        // Any exception while building or starting the request is printed, and the download
        // callback is never called.
        try {
            String apiEndPoint = getAPIEndPoint();
            HashMap<String, String> urlParamMap = new HashMap<>();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("formType", "incident");
            jsonObject.put("_id", selectedIncidentForms);

            urlParamMap.put("data",  jsonObject.toString());

            ApiRequest.ApiRequestBuilder apiRequestBuilder = new ApiRequest.ApiRequestBuilder(1, apiEndPoint, urlParamMap);
            apiRequestBuilder.callback = new RequestCallback() {
                @SuppressLint("LongLogTag")
                @Override
                public void success(JSONObject response) {


                    // status_code is compared as a string, so a missing code (optString gives "")
                    // matches neither "200" nor "204", and nothing is stored or reported.
                    if (response.optString("status_code").equalsIgnoreCase("200") ||
                            response.optString("status_code").equalsIgnoreCase("204")) {
                        onSuccessResponse(response);
                        // onSuccessResponse only starts the insert on the background executor, so
                        // this callback can run before the documents and queue columns are saved.
                        onIncidentFormsDownloadCallback.onIncidentFormDataDownloaded();
                    }
                }

                @Override
                public void failure(Throwable error, String message) {
                }
            };
            apiRequestBuilder.build().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the progress callbacks in the inherited field, then starts the inherited request flow
     * with updatedOn and an empty next URL.
     */
    @Override
    public Observable<List<IncidentFormLayout>> getIncidentForm(String updatedOn, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(updatedOn, "");
    }

    /**
     * Builds the incremental-fetch body: start is always 0, updated_on is the given time, the
     * third-party, hierarchy and all-fields flags are the strings "1", "0" and "1", and the body
     * also carries the getSortParameters array and formType "incident".
     */
    @Override
    public JSONObject getInputParameters(String lastUpdateDateAndTime, String nextUrl) {
        JSONObject reqObject = new JSONObject();
        try {
            reqObject.put("start", 0);
            reqObject.put("updated_on", lastUpdateDateAndTime);
            reqObject.put("is_third_party_api", "1");
            reqObject.put("show_hierarchy", "0");
            reqObject.put("sort", getSortParameters());
            reqObject.put("getAllFields", "1");
            reqObject.put("formType", "incident");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqObject;
    }

    @Override
    public String getDocumentType() {
        return "incident_form";
    }

    /**
     * Returns a one-element sort array, [{"colId":"form_layout_name","sort":"asc"}], ordering
     * layouts by name ascending.
     */
    @Override
    public JSONArray getSortParameters() {
        JSONArray sortList = new JSONArray();
        JSONObject sortObj = new JSONObject();
        try {
            sortObj.put("colId", "form_layout_name");
            sortObj.put("sort", "asc");
            sortList.put(sortObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortList;
    }

    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    @Override
    public JSONArray getFieldsParameters() {
        return null;
    }

    @Override
    public String getAPIEndPoint() {
        return "/formlayout";
    }

    /**
     * Enriches and upserts each form and emits the keys of forms that replaced an existing
     * document; the Single yields that list once all forms are handled. Flags are computed per
     * form, but the column maps are instance state, so processing order decides which element wins
     * a repeated key.
     */
    @Override
    public <E extends BaseDocument> Single<List<String>> insertMainTableData(final ArrayList<E> list) {
        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        Observable<String> observable;
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        // The section scan runs outside the try below, so an exception there (for example a null
        // section type) fails the whole Single, whereas a conversion or save error only drops that
        // form's key.
        observable = Observable.fromIterable(list)
                .flatMap(bean -> {
                    Observable<String> mObservable;
                    IncidentFormLayout form = (IncidentFormLayout) bean;
                    List<String> list1 = Arrays.asList(excludeType);
                    boolean isPrimary = form.isPrimary();
                    for (FormSection section : form.getFormData()) {
                        if (section.getType().equalsIgnoreCase("elementSection")) {
                            List<FormElement> fieldList = section.getFormElements();
                            if (fieldList != null) {
                                form.setElementOrGridSectionAvailable(true);
                                for (FormElement element : fieldList) {
                                    // A required element marks the form mandatory whenever its
                                    // fieldKey is not in excludeType. An element without a
                                    // fieldKey also counts, because get returns null, which the
                                    // list does not contain. If the element has the communicator
                                    // option, it also sets communicator-mandatory.
                                    if (element.isFieldRequiredOption()) {
                                        if (!list1.contains(element.getAdditionalProperties().get("fieldKey"))) {
                                            form.setMandatory(true);
                                            if (element.isFieldCommunicatorOption()) {
                                                form.setCommunicatorMandatory(true);
                                            }
                                        }
                                    }

                                    if (element.isFieldCommunicatorOption()) {
                                        form.setCommunicatorElementOrGridSectionAvailable(true);
                                        form.setFieldCommunicatorAvailable(true);
                                    }

                                    // Only primary forms contribute to the column maps, and only
                                    // elements that pass isValidElement.
                                    if (isPrimary) {
                                        if (isValidElement(element.getFieldLabel(), element.getType())) {
                                            prepareDefaultAndNewFieldsMaps(element);
                                        }
                                    }

                                }
                            }
                        }

                        if (section.getType().equalsIgnoreCase("gridSection")) {
                            List<FormElement> list2 = section.getGridData();
                            // A non-null grid list marks availability even when empty; the first
                            // communicator element sets both communicator flags and ends the scan.
                            if (list2 != null) {
                                form.setElementOrGridSectionAvailable(true);
                                for (FormElement formElement : list2) {
                                    if (formElement.isFieldCommunicatorOption()) {
                                        form.setCommunicatorElementOrGridSectionAvailable(true);
                                        form.setFieldCommunicatorAvailable(true);
                                        break;
                                    }
                                }
                            }
                        }

                        // An attachment section makes the form communicator-available on its own.
                        if (section.getType().equalsIgnoreCase("attachmentSection")) {
                            form.setFieldCommunicatorAvailable(true);
                        }
                    }
                    try {
                        // The enriched form, flags included, becomes the property map stored in
                        // Couchbase Lite.
                        Map<String, Object> dictionary = objectMapper.convertValue(form, HashMap.class);
                        IncidentFormLayout incidentFormLayout = form;
                        Document document = database.getDocument(incidentFormLayout.getDocumentId());
                        MutableDocument mDdocument = new MutableDocument(incidentFormLayout.getDocumentId());
                        // An existing document is edited as a mutable copy whose whole content
                        // setData replaces; otherwise a new document with this id is created.
                        if (document != null) {
                            mDdocument = document.toMutable();
                        }
                        mDdocument.setData(dictionary);
                        database.save(mDdocument);
                        // Only keys of documents that already existed are emitted
                        if (document != null) {
                            mObservable = Observable.just(incidentFormLayout.getKey());
                        } else {
                            mObservable = Observable.empty();
                        }
                    } catch (Exception e) {
                        // A failure for one form is printed and yields no key, so the remaining
                        // forms are still stored.
                        e.printStackTrace();
                        mObservable = Observable.empty();
                    }

                    return mObservable;
                });

        return observable.toList();
    }

    @Override
    public void onSuccessResponse(JSONObject jsonResponse) {
        ArrayList<IncidentFormLayout> list = parseJson(jsonResponse.optJSONArray("data"), IncidentFormLayout.class);
        // Each id's $oid is replaced with the result of StringSanitizer.decrypt before storage, so
        // the saved ids hold that result.
        for (IncidentFormLayout incidentForm : list) {
            Id id = incidentForm.getId();
            id.set$oid(StringSanitizer.decrypt(id.get$oid()));
            incidentForm.setId(id);
        }
        // Both subscribing and observing use the background executor, keeping the work off the
        // caller's thread. doFinally runs updateIncidentQueueColumns after success or error, once
        // the flatMap has filled the column maps.
        insertMainTableData(list)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .doFinally(() -> updateIncidentQueueColumns(list))
                .subscribe(keys -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Tells the caller of fetchIncidentFormData that a 200 or 204 response arrived and was handed
     * to onSuccessResponse.
     */
    public interface OnIncidentFormsDownloadCallback {
        void onIncidentFormDataDownloaded();
    }

}
