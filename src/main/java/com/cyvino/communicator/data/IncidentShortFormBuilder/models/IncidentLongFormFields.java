/*
 * Serializes two ordered maps of form elements for the queue's full-form columns, each under the
 * key IncidentQueueColumns names for it. The class reports the queue-columns type as both its
 * document type and its type id. Key and value take no part in the JSON.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder.models;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.incidents.IncidentQueueColumns;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;

/**
 * The full-form columns of the incident queue (fields of the primary incident forms), saved as
 * the incident_queue_columns document that IncidentQueueColumns reads (its default_elements and
 * new_elements keys).
 */
public class IncidentLongFormFields extends BaseDocument {

    /**
     * LinkedHashMap keeps insertion order, so the columns are written in the order the maps were
     * filled.
     */
    @JsonProperty(IncidentQueueColumns.KEY_DEFAULT_ELEMENT)
    private LinkedHashMap<String, FormElement> defaultFieldMap;
    @JsonProperty(IncidentQueueColumns.KEY_NEW_ELEMENT)
    private LinkedHashMap<String, FormElement> newFieldMap;

    public void setDefaultFieldMap(LinkedHashMap<String, FormElement> defaultFieldMap) {
        this.defaultFieldMap = defaultFieldMap;
    }

    public void setNewFieldMap(LinkedHashMap<String, FormElement> newFieldMap) {
        this.newFieldMap = newFieldMap;
    }

    /**
     * Type and type id are the same constant that IncidentShortFormFields returns, so both classes
     * name one document type.
     */
    @Override
    public String getDocumentType() {
        return IncidentQueueColumns.DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return IncidentQueueColumns.DOCUMENT_TYPE;
    }

    @Override
    @JsonIgnore
    public String getKey() {
        return "";
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }
}
