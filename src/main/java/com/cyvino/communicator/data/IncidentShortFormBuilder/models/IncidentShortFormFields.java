/*
 * Serializes the two short-form column collections of the incident queue under the short_form keys
 * that IncidentQueueColumns defines. It reports the same queue-columns type as
 * IncidentLongFormFields for both type and type id. Key and value are left out of the JSON.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder.models;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.cyvino.communicator.data.incidents.IncidentQueueColumns;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

/**
 * The short-form columns of the incident queue, saved as the incident_queue_columns document
 * that IncidentQueueColumns reads (its short_form_* keys).
 */
public class IncidentShortFormFields extends BaseDocument {

    /**
     * A plain Collection keeps only the order the caller's collection iterates in; a list keeps
     * it, a set may not.
     */
    @JsonProperty(IncidentQueueColumns.KEY_SHORT_FORM_DEFAULT_ELEMENT)
    private Collection<FormElement> shortFormDefaultCollection;
    @JsonProperty(IncidentQueueColumns.KEY_SHORT_FORM_NEW_ELEMENT)
    private Collection<FormElement> shortFormNewCollection;

    public void setShortFormDefaultCollection(Collection<FormElement> shortFormDefaultCollection) {
        this.shortFormDefaultCollection = shortFormDefaultCollection;
    }

    public void setShortFormNewCollection(Collection<FormElement> shortFormNewCollection) {
        this.shortFormNewCollection = shortFormNewCollection;
    }

    /**
     * Type and type id are the same constant, shared with the full-form fields class.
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
