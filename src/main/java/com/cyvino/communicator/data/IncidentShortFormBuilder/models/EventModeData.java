package com.cyvino.communicator.data.IncidentShortFormBuilder.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON model for one field of a short-form layout in event mode. Keys other than the four named
 * ones (fieldOptions among them) are kept in the additional properties and written back as
 * top-level keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EventModeData implements Serializable {

    @JsonProperty("uniqueId")
    private String uniqueId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("fieldKey")
    private String fieldKey;
    @JsonProperty("fieldLabel")
    private String fieldLabel;

    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("fieldKey")
    public String getFieldKey() {
        return fieldKey;
    }

    @JsonProperty("fieldLabel")
    public String getFieldLabel() {
        return fieldLabel;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }
}
