/*
 * Reads a JSON array of incident short form layouts, saves each one as its own Couchbase Lite
 * document and gathers the fields each layout shows into two ordered maps. After the array, both
 * maps are saved together as one fields document. The event mode preference picks the field list:
 * 1 reads the 247-mode data and any other value reads the event-mode data. Fields with a fieldKey
 * go to the default map under that key, and the rest go to the new-fields map under their unique
 * id. The maps are instance state and are not cleared, so a second parse on one object adds to the
 * first.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder;

import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import app.common.core.tasks.incident.IncidentShortFormSubscriber;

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
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShortFormJSONDataSource extends BaseCsvDataSource implements IncidentShortFormDataSource {

    private final static String TAG = "ShortFormJSONDataSource";

    private static final String INCIDENT_SHORT_FORM_LAYOUT_FILE_NAME = "account_incident_shortform_layout.json";
    /**
     * Putting an existing key replaces the element but keeps its first position, so a repeated
     * fieldKey stays where it first appeared.
     */
    private LinkedHashMap<String, FormElement> mShortFormDefaultFields = new LinkedHashMap<>();
    /**
     * Fields with a null unique id all share the one null key, so only the last of them stays.
     */
    private LinkedHashMap<String, FormElement> mShortFormNewFields = new LinkedHashMap<>();

    /**
     * Each fieldOptions entry whose show flag is true becomes a field built from its timeline_data
     * label, unique id, type and fieldKey, and is routed like any other field.
     */
    private void extractElementsFromShortFormStatus(Map<String, Object> additionalProperties) {
        ArrayList<LinkedHashMap<String, Object>> mFieldOptions = (ArrayList<LinkedHashMap<String, Object>>) additionalProperties.get("fieldOptions");
        if (mFieldOptions == null || mFieldOptions.size() == 0) return;
        for (LinkedHashMap<String, Object> mFieldOption : mFieldOptions) {
            // A missing or non-Boolean show value, or a missing timeline_data, throws in this
            // loop; parseJson then skips the rest of that layout, including its save.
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
     * Adds fixed Department and Created By columns to the default map, each with an empty type and
     * a fieldKey property equal to its map key.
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
     * Keeps a field only if it has a non-empty label and a type outside the four excluded ones;
     * for example, label Notes with type static_text is dropped.
     */
    private boolean isValidElement(String fieldLabel, String type) {
        return !TextUtils.isEmpty(fieldLabel) && !TextUtils.equals(type, "image_capture") &&
                !TextUtils.equals(type, "file_uploader") && !TextUtils.equals(type, "static_text") &&
                !TextUtils.equals(type, "default_field_textarea");
    }

    /**
     * A non-empty fieldKey is also copied into the element's additional properties; a null or
     * empty one sends the element to the new-fields map.
     */
    private void prepareShortFormFieldsMap(FormElement formElement, String fieldKey) {
        if (!TextUtils.isEmpty(fieldKey)) {
            formElement.setAdditionalProperty("fieldKey", fieldKey);
            mShortFormDefaultFields.put(fieldKey, formElement);
            // Every incident_type field re-puts both fixed columns as new elements; the first
            // time, they follow incident_type in map order unless those keys already exist.
            if (TextUtils.equals(fieldKey, "incident_type"))
                insertIncidentTypeRelatedElements();
        } else
            mShortFormNewFields.put(formElement.getUniqueId(), formElement);
    }

    /**
     * Saves the current values of both maps as one IncidentShortFormFields document under that
     * object's id. Only a Couchbase save failure is caught; any other exception, thrown from
     * parseJson's finally block, replaces one already in flight.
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
        // Ignores the progress callbacks; ObservableCreate hands the work to the subscriber
        // holding this source and the date, so nothing runs until subscription.
        IncidentShortFormSubscriber subscriber = new IncidentShortFormSubscriber(ShortFormJSONDataSource.this, lastUpdatedDate);
        return new ObservableCreate<>(subscriber);
    }

    /**
     * Each element is bound to the given type and cast to IncidentShortFormLayout, so any other
     * type fails every element and only the fields document is saved.
     */
    @Override
    public <E extends BaseDocument> void parseJson(Reader reader, Class<E> type) {

        Database mDatabase = CouchDataBaseManager.getInstance().getDatabase();
        // Read once per call, so a mode change during a parse is not seen until the next call.
        int eventMode = Pref.getInstance().getEventMode();
        // Closing the parser also closes the reader under Jackson's default auto-close setting.
        try (JsonParser jparser = new JsonFactory().createParser(reader)) {

            ObjectMapper mapper = new ObjectMapper();
            // Extra JSON properties are ignored, and empty strings bind as null for object-typed
            // fields.
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            // readValueAs needs this codec; a parser from a bare JsonFactory has none.
            jparser.setCodec(mapper);
            jparser.nextToken();

            while (hasMoreElements(jparser)) {
                // A layout that fails to bind, filter or save is logged and skipped; fields it
                // added to the maps before failing stay there.
                try {
                    IncidentShortFormLayout incidentQueue = (IncidentShortFormLayout) jparser.readValueAs(type);
                    // A null field list throws and skips the layout like any other failure.
                    if (eventMode == 1) {
                        for (ShortForm247ModeData mShortForm247Data : incidentQueue.get247ModeData()) {
                            if (isValidElement(mShortForm247Data.getFieldLabel(), mShortForm247Data.getType())) {
                                // The status field itself is not stored; only its shown options
                                // become fields.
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
                        for (EventModeData mShortFormEventData : incidentQueue.getEventModeData()) {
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
//                parse json into  hashmap
                    HashMap hashMap = mapper.convertValue(incidentQueue, HashMap.class);
//                save data to local database
                    MutableDocument incidentQueueDocumentMutable = new MutableDocument(incidentQueue.getDocumentId());
                    incidentQueueDocumentMutable.setData(hashMap);
                    // Each layout is saved before the next element is parsed, so a later failure
                    // does not undo it.
                    mDatabase.save(incidentQueueDocumentMutable);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (IOException e) {
            // Parser errors outside one element's binding end the loop and leave as an unchecked
            // exception.
            throw new RuntimeException(e);
        } finally {
            // Runs once after the whole array, even if every layout failed or the file broke off,
            // and saves whatever the maps then hold.
            saveIncidentQueueColumnsDocument(mDatabase);
        }


    }


}
