/*
 * Holds one eye-color option mapped from JSON by Jackson, with "id", "label", "optionName" and
 * "value" each bound to a field. For BaseNestedDocument it reports the "apeyecolor" type, a key
 * from the id, and the option name as both option name and value. It gives zero or null for
 * parent, nesting, protocol and count.
 */
package com.cyvino.communicator.data.associatePerson.model.eye_color;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class APEyeColor extends BaseNestedDocument {
    public static final String DOCUMENT_TYPE = "apeyecolor";
    private static final String TAG = "APEyeColor";

    @JsonProperty("id")
    private String id;

    @JsonProperty("label")
    private String label;

    @JsonProperty("optionName")
    private String optionName;
    /**
     * Filled from JSON "value" through setValue, but getValue below returns optionName instead of
     * this field.
     */
    @JsonProperty("value")
    private String value;

    /**
     * Extra attributes outside the JSON mapping, changed only by setOther. getOther hands out this
     * same map instance.
     */
    @JsonIgnore
    private HashMap<String, Object> other = new HashMap<>();

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonIgnore
    @Override
    public String getKey() {
        // A null id becomes the text "null", so all id-less options share that key.
        return String.valueOf(getId());
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonIgnore
    @Override
    public String getOptionName() {
        return optionName;
    }

    @JsonIgnore
    @Override
    public Map<String, Object> getOther() {
        return this.other;
    }

    @JsonIgnore
    @Override
    public String getValue() {
        // Delegates to getOptionName, so both calls return the same "optionName" text.
        return getOptionName();
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("optionName")
    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    /**
     * Puts one entry into the extras map, replacing any earlier value under the same key.
     */
    public void setOther(String key, Object value) {
        this.other.put(key, value);
    }

    @JsonProperty("value")
    public void setValue(String value) {
        this.value = value;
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
     * Fixed at 0 for every eye color and excluded from JSON.
     */
    @Override
    @JsonIgnore
    public long getParentId() {
        return 0;
    }

    @JsonIgnore
    @Override
    public String getProtocolToHandleMessage() {
        return null;
    }

    @Override
    @JsonIgnore
    public String getNestedId() {
        return null;
    }

    @Override
    @JsonIgnore
    public int getHowMany() {
        return 0;
    }
}
