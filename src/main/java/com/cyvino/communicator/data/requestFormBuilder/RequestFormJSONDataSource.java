/*
 * Imports request-form layouts from a JSON stream into the local database. For each layout read,
 * it walks the form sections and sets availability and mandatory flags on the layout. It then
 * stores the layout as a document under its getDocumentId. getRequestForms hands loading off to
 * RequestFormsOnSubscribe, and getSelectedRequestForm does nothing.
 */
package com.cyvino.communicator.data.requestFormBuilder;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import common.app.core.feature.requestform.RequestFormsOnSubscribe;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;
import com.couchbase.lite.Database;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestFormJSONDataSource extends BaseCsvDataSource implements RequestFormDataSource {

    private static final String TAG = RequestFormJSONDataSource.class.getSimpleName();

    private static final String REQUEST_FORM_LAYOUT_FILE_NAME = "account_request_form_layout.json";
    /**
     * Fields whose fieldKey is one of these values never make a form mandatory, even when they are
     * required.
     */
    private String[] excludeType = {"event", "request_type", "handled_dispatched_by", "reported_via"};

    public RequestFormJSONDataSource() {

    }

    @Override
    public Observable<List<RequestFormLayout>> getRequestForms(String sectionId, LoadDataProgressCallbacks progressCallbacks) {
        return Observable.create(new RequestFormsOnSubscribe(this, sectionId));
    }

    @Override
    public void getSelectedRequestForm(String formId, LoadFormsCallbacks loadFormsCallbacks) {
    }

    @Override
    public <E extends BaseDocument> void parseJson(Reader reader, Class<E> type) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // Try-with-resources closes the parser, even when reading fails.
        try (JsonParser jp = new JsonFactory().createParser(reader)) {
            List<String> filterList = Arrays.asList(excludeType);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            // With this setting, an empty string given for an object-valued property is read as
            // null instead of causing an error.
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            // The codec must be set for readValueAs to work on this parser.
            jp.setCodec(objectMapper);
            jp.nextToken();
            while (hasMoreElements(jp)) {

                // Each layout has its own try block, so a layout that fails to read, cast or save
                // is printed and skipped, and the loop moves on.
                try {
                    // The cast means the type argument has to be RequestFormLayout or a subclass
                    // of it. Any other type fails here and is caught as a per-layout exception.
                    RequestFormLayout requestFormLayout = (RequestFormLayout) jp.readValueAs(type);
                    // If getFormData returns null, this loop throws, and that layout is skipped
                    // without being saved.
                    for (FormSection formSection : requestFormLayout.getFormData()) {
                        // Any non-null element list, even an empty one, marks the form as having
                        // an element or grid section.
                        if (formSection.getType().equalsIgnoreCase("elementSection")) {
                            List<FormElement> element = formSection.getFormElements();
                            if (element != null) {
                                requestFormLayout.setElementOrGridSectionAvailable(true);
                                for (FormElement formElement : element) {
                                    // A field makes the form mandatory only when all three
                                    // conditions hold: it is required, its fieldDefaultText is not
                                    // empty, and its fieldKey is not in excludeType. For example,
                                    // a required field keyed "event" never sets mandatory.
                                    if (formElement.isFieldRequiredOption()
                                            && !ActivityUtils.isNullOrEmpty(String.valueOf(formElement.getAdditionalProperties().get("fieldDefaultText")))
                                            && !filterList.contains(formElement.getAdditionalProperties().get("fieldKey"))) {
                                        requestFormLayout.setMandatory(true);
                                        // Communicator-mandatory is set only for fields that also
                                        // met the mandatory test above.
                                        if (formElement.isFieldCommunicatorOption()) {
                                            requestFormLayout.setCommunicatorMandatory(true);
                                        }
                                    }
                                    // This check does not depend on whether the field is required.
                                    // Any communicator field marks both communicator flags.
                                    if (formElement.isFieldCommunicatorOption()) {
                                        requestFormLayout.setCommunicatorElementOrGridSectionAvailable(true);
                                        requestFormLayout.setFieldCommunicatorAvailable(true);
                                    }
                                }
                            }
                        }
                        // The loop stops at the first communicator element, because both flags it
                        // sets are already true by then.
                        if (formSection.getType().equalsIgnoreCase("gridSection")) {
                            List<FormElement> gridData = formSection.getGridData();
                            if (gridData != null) {
                                requestFormLayout.setElementOrGridSectionAvailable(true);
                                for (FormElement formElement : gridData) {
                                    if (formElement.isFieldCommunicatorOption()) {
                                        requestFormLayout.setCommunicatorElementOrGridSectionAvailable(true);
                                        requestFormLayout.setFieldCommunicatorAvailable(true);
                                        break;
                                    }
                                }
                            }
                        }
                        // An attachment section sets only FieldCommunicatorAvailable and leaves
                        // the section flags as they are.
                        if (formSection.getType().equalsIgnoreCase("attachmentSection")) {
                            requestFormLayout.setFieldCommunicatorAvailable(true);
                        }
                    }

                    // The flags are only ever set to true in this method. A flag that was already
                    // true in the JSON therefore stays true, whatever the sections contain.
                    Map<String, Object> data = objectMapper.convertValue(requestFormLayout, HashMap.class);
                    MutableDocument mutableDocument = new MutableDocument(requestFormLayout.getDocumentId());
                    mutableDocument.setData(data);
                    database.save(mutableDocument);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
