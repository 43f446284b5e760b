/*
 * Jackson fills the layout from the server's JSON. _id gives the key, and the two mode lists hold
 * the fields. Every other key goes to additionalProperties and is written back unchanged. NON_NULL
 * leaves null fields out when it is written. getKey needs _id to be present, since it reads _id's
 * $oid.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder.models;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's incident short-form layout (document type incident_short_form): the fields shown
 * in 24/7 mode and in event mode. Stored under "incident_short_form-" and its _id.$oid, as the
 * incident and request form layouts are.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IncidentShortFormLayout extends BaseDocument {

    /**
     * The same value serves as document type and type id, and it also names the stored document's
     * prefix.
     */
    public static final String DOCUMENT_TYPE = "incident_short_form";

    /**
     * Its $oid becomes the document key.
     */
    @JsonProperty("_id")
    private Id id;
    /**
     * The JSON key starts with a digit, which a Java identifier can't, so the field is renamed.
     * When the key is absent, the list stays empty instead of null.
     */
    @JsonProperty("247ModeData")
    private List<ShortForm247ModeData> modeData247 = new ArrayList<>();
    @JsonProperty("eventModeData")
    private List<EventModeData> eventModeData = new ArrayList<>();

    /**
     * The any-setter collects every key not mapped above, and the any-getter writes them back as
     * top-level keys, so a read and write round trip keeps them.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("_id")
    public Id getId() {
        return id;
    }

    @JsonProperty("247ModeData")
    public List<ShortForm247ModeData> get247ModeData() {
        return modeData247;
    }

    @JsonProperty("eventModeData")
    public List<EventModeData> getEventModeData() {
        return eventModeData;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    /**
     * Ignored in JSON, so the key lives only in the document id, not inside the document.
     */
    @Override
    @JsonIgnore
    public String getKey() {
        return getId().get$oid();
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }
}
