/*
 * Fetches incident short form layouts from the /ShortFormLayout endpoint through the base remote
 * source, stores them in Couchbase Lite and builds the same two field maps as the JSON source.
 * getIncidentShortForms keeps the progress callbacks and starts the request. onSuccessResponse
 * binds the first entry of the response data and runs insertMainTableData on the I/O executor.
 * Once that ends, with success or error, the fields document is saved. The field maps and the
 * database handle are instance state shared by these steps and are never cleared.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder;

import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.IncidentShortFormBuilder.models.EventModeData;
import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormFields;
import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormLayout;
import com.cyvino.communicator.data.IncidentShortFormBuilder.models.ShortForm247ModeData;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortFormRemoteDataSource extends BaseRemoteDataSource implements IncidentShortFormDataSource {

    /**
     * Looked up once when the source is built and reused by every save.
     */
    private final Database mDatabase = CouchDataBaseManager.getInstance().getDatabase();

    /**
     * Keyed by fieldKey in first-insert order; a repeated key replaces the element in place.
     */
    private LinkedHashMap<String, FormElement> mShortFormDefaultFields = new LinkedHashMap<>();
    /**
     * Keyed by unique id; fields whose unique id is null share the single null key.
     */
    private LinkedHashMap<String, FormElement> mShortFormNewFields = new LinkedHashMap<>();


    /**
     * Turns each fieldOptions entry whose show flag is true into a field built from its
     * timeline_data label, unique id, type and fieldKey.
     */
    private void extractElementsFromShortFormStatus(Map<String, Object> additionalProperties) {
        ArrayList<LinkedHashMap<String, Object>> mFieldOptions = (ArrayList<LinkedHashMap<String, Object>>) additionalProperties.get("fieldOptions");
        if (mFieldOptions == null || mFieldOptions.size() == 0) return;
        for (LinkedHashMap<String, Object> mFieldOption : mFieldOptions) {
            // A missing or non-Boolean show value, or a missing timeline_data, throws here; inside
            // insertMainTableData that error fails the whole Single.
            boolean showChecked = (boolean) mFieldOption.get("show");
            if (showChecked) {
                LinkedHashMap<String, String> mTimelineData = (LinkedHashMap<String, String>) mFieldOption.get("timeline_data");
                FormElement formElement = new FormElement();
                String fieldKey = mTimelineData.get("fieldKey");
                formElement.setFieldLabel(mTimelineData.get("fieldLabel"));
                formElement.setUniqueId(mTimelineData.get("uniqueId"));
                formElement.setType(mTimelineData.get("type"));
                prepareShortFormFieldsMap(formElement, fieldKey);

            }
        }
    }

    /**
     * Fixed Department and Created By columns, each with an empty type and a fieldKey property
     * equal to its map key.
     */
    private void insertIncidentTypeRelatedElements() {
        FormElement departmentsElement = new FormElement();
        departmentsElement.setUniqueId("departments");
        departmentsElement.setFieldLabel("Department");
        departmentsElement.setType("");
        departmentsElement.setAdditionalProperty("fieldKey", "departments");
        mShortFormDefaultFields.put("departments", departmentsElement);

        FormElement createdByElement = new FormElement();
        createdByElement.setUniqueId("created_by");
        createdByElement.setFieldLabel("Created By");
        createdByElement.setType("");
        createdByElement.setAdditionalProperty("fieldKey", "created_by");
        mShortFormDefaultFields.put("created_by", createdByElement);
    }

    /**
     * Rejects empty labels and the four listed types; for example, label Photo with type
     * image_capture is dropped.
     */
    private boolean isValidElement(String fieldLabel, String type) {
        return !TextUtils.isEmpty(fieldLabel) && !TextUtils.equals(type, "image_capture") &&
                !TextUtils.equals(type, "file_uploader") && !TextUtils.equals(type, "static_text") &&
                !TextUtils.equals(type, "default_field_textarea");
    }

    /**
     * With a non-empty fieldKey, the element is stored in the default map and the key is copied
     * into its additional properties; otherwise it is stored in the new-fields map by unique id.
     */
    private void prepareShortFormFieldsMap(FormElement formElement, String fieldKey) {
        if (!TextUtils.isEmpty(fieldKey)) {
            formElement.setAdditionalProperty("fieldKey", fieldKey);
            mShortFormDefaultFields.put(fieldKey, formElement);
            // Each incident_type field re-puts both fixed columns, replacing earlier ones with
            // fresh elements.
            if (TextUtils.equals(fieldKey, "incident_type"))
                insertIncidentTypeRelatedElements();
        } else
            mShortFormNewFields.put(formElement.getUniqueId(), formElement);
    }

    /**
     * Saves the current values of both maps as one IncidentShortFormFields document under that
     * object's id; only a Couchbase save failure is caught here.
     */
    private void saveIncidentQueueColumnsDocument(Database mDatabase) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IncidentShortFormFields mShortFindshortFormFormFields = new IncidentShortFormFields();
            mShortFindshortFormFormFields.setShortFormDefaultCollection(mShortFormDefaultFields.values());
            mShortFindshortFormFormFields.setShortFormNewCollection(mShortFormNewFields.values());
            MutableDocument incidentQueueDocumentMutable = new MutableDocument(mShortFindshortFormFormFields.getDocumentId());
            incidentQueueDocumentMutable.setData(mapper.convertValue(mShortFindshortFormFormFields, LinkedHashMap.class));
            mDatabase.save(incidentQueueDocumentMutable);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Observable<List<IncidentShortFormLayout>> getIncidentShortForms(String lastUpdatedDate, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // Kept in the inherited field, then the base class's makeAPIRequest is called with an
        // empty second argument.
        mLoadDataProgressCallbacks = loadDataProgressCallbacks;
        return makeAPIRequest(lastUpdatedDate, "");
    }


    @Override
    public void onSuccessResponse(JSONObject response) {
        try {
            // Only the first data entry is used. A missing data array makes optJSONArray return
            // null and throws a NullPointerException, which neither catch handles; an empty array
            // throws JSONException, which is only logged.
            String dataArr = response.optJSONArray("data").get(0).toString();
            ObjectMapper mapper = new ObjectMapper();
            // A binding failure surfaces as an IOException and is only logged, so nothing is
            // stored and no fields document is saved.
            IncidentShortFormLayout mIncidentShortFormLayout = mapper.readValue(dataArr, IncidentShortFormLayout.class);

            // A one-item list, the form insertMainTableData takes.
            ArrayList<IncidentShortFormLayout> incidentShortFormLayouts = new ArrayList<>();
            incidentShortFormLayouts.add(mIncidentShortFormLayout);
            insertMainTableData(incidentShortFormLayouts)
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .doFinally(() -> {
                        // The list always holds one layout here, so the fields document is saved
                        // after either success or error.
                        if (incidentShortFormLayouts.size() > 0)
                            saveIncidentQueueColumnsDocument(mDatabase);
                    })
                    .subscribe(keys -> { }, Throwable::printStackTrace);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <E extends BaseDocument> Single<List<String>> insertMainTableData(ArrayList<E> records) {
        // Event mode and mapper are fixed when the Single is built, not when it is subscribed, so
        // a mode change in between is not seen.
        int eventMode = Pref.getInstance().getEventMode();
        ObjectMapper mapper = new ObjectMapper();
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        // A null list fails at once with this message, before any Observable is built.
        Objects.requireNonNull(records, "source is null");
        // This lambda runs only on subscription; the source and inner Observables are synchronous,
        // so records are handled in list order.
        return new ObservableFromIterable<>(records).flatMap(record -> {

            // The cast, a null field list and status-option errors sit outside the inner try, so
            // each one fails the whole Single instead of skipping one record.
            IncidentShortFormLayout mIncidentShortFormLayout = (IncidentShortFormLayout) record;
            // 1 selects the 247-mode list; any other value selects the event-mode list.
            if (eventMode == 1) {
                for (ShortForm247ModeData mShortForm247Data : mIncidentShortFormLayout.get247ModeData()) {
                    if (isValidElement(mShortForm247Data.getFieldLabel(), mShortForm247Data.getType())) {
                        // The status field is not stored itself; only its shown options become
                        // fields.
                        if (TextUtils.equals(mShortForm247Data.getFieldKey(), "status")) {
                            extractElementsFromShortFormStatus(mShortForm247Data.getAdditionalProperties());
                        } else {
                            FormElement formElement = new FormElement();
                            formElement.setFieldLabel(mShortForm247Data.getFieldLabel());
                            formElement.setUniqueId(mShortForm247Data.getUniqueId());
                            formElement.setType(mShortForm247Data.getType());
                            prepareShortFormFieldsMap(formElement, mShortForm247Data.getFieldKey());
                        }
                    }
                }
            } else {
                for (EventModeData mShortFormEventData : mIncidentShortFormLayout.getEventModeData()) {
                    if (isValidElement(mShortFormEventData.getFieldLabel(), mShortFormEventData.getType())) {
                        if (TextUtils.equals(mShortFormEventData.getFieldKey(), "status")) {
                            extractElementsFromShortFormStatus(mShortFormEventData.getAdditionalProperties());
                        } else {
                            FormElement formElement = new FormElement();
                            formElement.setFieldLabel(mShortFormEventData.getFieldLabel());
                            formElement.setUniqueId(mShortFormEventData.getUniqueId());
                            formElement.setType(mShortFormEventData.getType());
                            prepareShortFormFieldsMap(formElement, mShortFormEventData.getFieldKey());
                        }
                    }
                }
            }

            try {
//                parse json into  hashmap
                HashMap hashMap = mapper.convertValue(mIncidentShortFormLayout, HashMap.class);
                // A layout already stored under this id is overwritten; an unknown id creates a
                // new document.
                Document incidentQueueDocument = mDatabase.getDocument(mIncidentShortFormLayout.getDocumentId());
//                save data to local database
                MutableDocument incidentQueueDocumentMutable = incidentQueueDocument != null
                        ? incidentQueueDocument.toMutable()
                        : new MutableDocument(mIncidentShortFormLayout.getDocumentId());
                incidentQueueDocumentMutable.setData(hashMap);
                mDatabase.save(incidentQueueDocumentMutable);
                // As in the other form sources, only the key of a layout that was already stored
                // is produced. Any exception in this block gives an empty Observable instead.
                return incidentQueueDocument != null ? Observable.just(mIncidentShortFormLayout.getKey()) : Observable.<String>empty();

            } catch (Exception e) {
                e.printStackTrace();
                return Observable.<String>empty();
            }
        }).toList();

    }

    @Override
    public String getDocumentType() {
        return "incident_short_form";
    }

    @Override
    public String getAPIEndPoint() {
        return "/ShortFormLayout";
    }

    /**
     * The request body holds formType incident, the date, and called_from_trackpad as 1 or 0. A
     * null date leaves last_updated_on out, because org.json's put removes a key given null. A
     * JSON error is only logged, so a partly filled object can be returned.
     */
    @Override
    public JSONObject getInputParameters(String lastUpdatedDate, String loadCategory) {
        JSONObject dataObjectStart = new JSONObject();
        try {
            dataObjectStart.put("formType", "incident");
            dataObjectStart.put("last_updated_on", lastUpdatedDate);
            dataObjectStart.put("called_from_trackpad", MyApplication.instance.isTrackpad() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObjectStart;
    }

    /**
     * No filter list is sent, nor the sort or field lists below; each returns null.
     */
    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    @Override
    public JSONArray getSortParameters() {
        return null;
    }

    @Override
    public JSONArray getFieldsParameters() {
        return null;
    }


}
