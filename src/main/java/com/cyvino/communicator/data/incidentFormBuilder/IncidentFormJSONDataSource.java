/*
 * Reads a JSON stream of incident form layouts and saves each one to the local Couchbase Lite
 * database, after deriving mandatory and communicator flags from its sections. While primary forms
 * are parsed, their qualifying elements are collected into two instance maps. Once the stream
 * ends, those maps are saved as one queue-columns document when
 * MyApplication.instance.isTrackpad() is true; otherwise any stored "incident_queue_columns-"
 * document is deleted. Two getIncidentForm overloads start the load: one synchronously from a
 * Context, the other on subscription to an Observable built from a directory path. The remaining
 * interface methods have empty bodies here.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import android.content.Context;
import android.text.TextUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentLongFormFields;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IncidentFormJSONDataSource loads incident form layouts from a JSON file into the local database.
 */

public class IncidentFormJSONDataSource extends BaseCsvDataSource implements IncidentFormDataSource {

    /**
     * File name used by both loading entry points; the Observable path joins it to a directory
     * with "/".
     */
    public static final String INCIDENT_FORM_LAYOUT_FILE_NAME = "account_incident_form_layout.json";

    private static final String TAG = "IncidentFormJSONDataSource";

    /**
     * Primary-form elements that carry a "fieldKey" property, keyed by that value in
     * first-insertion order. Entries are only ever added here, so later parses merge into the map,
     * and a repeated key replaces the element while keeping its original position.
     */
    private LinkedHashMap<String, FormElement> mDefaultFieldColumns = new LinkedHashMap<>();

    /**
     * Primary-form elements without a "fieldKey", keyed by their unique id, with the same ordering
     * and accumulation rules as mDefaultFieldColumns.
     */
    private LinkedHashMap<String, FormElement> mNewFieldColumns = new LinkedHashMap<>();

    /**
     * Field keys whose required flag never makes a form mandatory; for example, a required element
     * with fieldKey "priority" is skipped by the mandatory check. The list does not affect which
     * elements enter the column maps.
     */
    private String[] excludeType = new String[]{"event", "incident_type", "alcohol_related",
            "customer_complaint", "fan_conduct_related", "priority"};

    @Override
    public void getIncidentForm(IncidentType incidentType, LoadFormsCallbacks loadFormsCallbacks) {
    }

    @Override
    public void getImsFormOrderMapping(String formId, LoadFormOrderMappingCallback loadFormsCallbacks) {
    }

    @Override
    public void getSelectedIncidentForm(String formId, LoadFormsCallbacks loadFormsCallbacks) {
    }

    @Override
    public void getIncidentForm(Context context, LoadFormsCallbacks loadFormsCallbacks) {
        // Delegates to the inherited parseJson overload with the "incident_form" type and the
        // layout file name, then calls getCount for the same type; loadFormsCallbacks is not
        // invoked here.
        parseJson("incident_form", context, IncidentFormLayout.class, INCIDENT_FORM_LAYOUT_FILE_NAME);
        getCount("incident_form");
    }

    /**
     * Reads layouts one at a time from the stream, enriches and saves each one, then writes or
     * removes the queue-columns document. An IOException from creating the parser ends the method
     * before the queue-columns step, while a failure on a single form is printed and the loop
     * moves on.
     */
    @Override
    public <E extends BaseDocument> void parseJson(Reader in, Class<E> type) {
        E bean;
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        MutableDocument mutableDocument;
        try {
            List<String> list = Arrays.asList(excludeType);
            JsonFactory jsonFactory = new JsonFactory();
            JsonParser jsonParser = jsonFactory.createParser(in);
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON properties are ignored and empty strings become null objects, so
            // layouts with extra or blank fields still deserialize.
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            // readValueAs needs this codec to bind tokens into the target type.
            jsonParser.setCodec(objectMapper);
            // Moves onto the first token so that hasMoreElements and readValueAs start from there.
            jsonParser.nextToken();

            while (hasMoreElements(jsonParser)) {
                try {
                    bean = jsonParser.readValueAs(type);
                    // Because of this cast, type must be IncidentFormLayout or a subclass; any
                    // other class throws ClassCastException, which the per-form catch prints.
                    IncidentFormLayout form = (IncidentFormLayout) bean;
                    boolean isPrimary = form.isPrimary();

                    // Flags are only ever set to true in this loop, so a single qualifying element
                    // in any section is enough to set each one.
                    for (FormSection section : form.getFormData()) {
                        if (section.getType().equalsIgnoreCase("elementSection")) {
                            List<FormElement> fieldList = section.getFormElements();
                            if (fieldList != null) {
                                form.setElementOrGridSectionAvailable(true);
                                for (FormElement element : fieldList) {
                                    // A required element makes the form mandatory only when its
                                    // fieldDefaultText text is non-empty and its fieldKey is not
                                    // in excludeType. If that element also has the communicator
                                    // option, the form becomes communicator-mandatory too.
                                    if (element.isFieldRequiredOption()) {
                                        if (!ActivityUtils.isNullOrEmpty(String.valueOf(element.getAdditionalProperties().get("fieldDefaultText")))
                                                && !list.contains(element.getAdditionalProperties().get("fieldKey"))) {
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

                                    // Only primary forms feed the column maps, and only elements
                                    // that pass isValidElement.
                                    if (isPrimary) {
                                        if (isValidElement(element.getFieldLabel(), element.getType())) {
                                            prepareDefaultAndNewFieldsMaps(element);
                                        }
                                    }

                                }
                            }
                        }

                        // A non-null grid list marks element-or-grid availability even when it is
                        // empty. The loop stops at the first communicator element because later
                        // ones cannot change the flags.
                        if (section.getType().equalsIgnoreCase("gridSection")) {
                            List<FormElement> list2 = section.getGridData();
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

                        // An attachment section alone makes the form communicator-available
                        // without setting element-or-grid availability.
                        if (section.getType().equalsIgnoreCase("attachmentSection")) {
                            form.setFieldCommunicatorAvailable(true);
                        }
                    }
                    // Converting the enriched bean through Jackson yields the property map stored
                    // in the database, including the flags set above.
                    Map<String, Object> documentProperties = objectMapper.convertValue(form, HashMap.class);
                    // Built fresh from the document id rather than from a stored document, so the
                    // saved properties are exactly this form's map.
                    mutableDocument = new MutableDocument(form.getDocumentId());
                    mutableDocument.setData(documentProperties);
                    database.save(mutableDocument);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs once after every form is read, so the saved maps include elements from all
            // primary forms in this parse and in earlier ones.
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

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether an element can become a queue column. An empty or null label returns false,
     * as do the types image_capture, file_uploader, static_text and default_field_textarea. For
     * example, label "Location" with type "text" returns true, while the same label with type
     * "static_text" returns false.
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
     * Sorts an element into one of the two maps. With a fieldKey property such as "event", it goes
     * into mDefaultFieldColumns under String.valueOf of that value; without one, it goes into
     * mNewFieldColumns under getUniqueId().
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
     * Wraps both maps in an IncidentLongFormFields and saves it under that object's document id.
     * Converting to LinkedHashMap keeps the entry order in the stored properties, and a save error
     * is printed, not rethrown.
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
     * Nothing is read until subscription. On subscribe, the file at dirPath + "/" +
     * INCIDENT_FORM_LAYOUT_FILE_NAME (for example "/data/forms/account_incident_form_layout.json")
     * goes to deleteInsertJsonData, then a single empty list is emitted and the stream completes.
     * ObservableCreate delivers an exception thrown inside subscribe as onError.
     */
    @Override
    public Observable<List<IncidentFormLayout>> getIncidentForm(String dirPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        Observable<List<IncidentFormLayout>> observable =
                new ObservableCreate<>(new ObservableOnSubscribe<List<IncidentFormLayout>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<IncidentFormLayout>> emitter) throws Exception {
                        deleteInsertJsonData("incident_form", getReader(dirPath
                                + "/" + INCIDENT_FORM_LAYOUT_FILE_NAME), IncidentFormLayout.class);
                        getCount("incident_form");
                        emitter.onNext(Collections.<IncidentFormLayout>emptyList());
                        emitter.onComplete();
                    }
                });
        return observable;
    }

}
