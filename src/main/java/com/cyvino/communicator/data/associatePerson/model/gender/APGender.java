/*
 * Holds one gender dropdown option as a Jackson-mapped document, with id, label, optionName and
 * value bound to the JSON properties of the same names. The key comes from the id, the value
 * reported to callers is the optionName, and the base-class hooks return fixed answers. A separate
 * in-memory map carries extra named entries that Jackson neither reads nor writes.
 */
package com.cyvino.communicator.data.associatePerson.model.gender;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class APGender extends BaseNestedDocument {

    /**
     * Both getDocumentTypeId and getDocumentType return this constant, so the two always agree.
     */
    public static final String DOCUMENT_TYPE = "apgender";
    private static final String TAG = APGender.class.getSimpleName();

    @JsonProperty("id")
    private String id;

    @JsonProperty("label")
    private String label;

    @JsonProperty("optionName")
    private String optionName;

    /**
     * Created once with the object and never replaced, so getOther and setOther always work on the
     * same map.
     */
    @JsonIgnore
    private HashMap<String, Object> other = new HashMap<String, Object>();

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    @JsonIgnore
    public String getProtocolToHandleMessage() {
        return null;
    }

    @JsonProperty("value")
    private String value;

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @Override
    @JsonIgnore
    public String getKey() {
        // String.valueOf turns a null id into the text "null", so the key is never null; an id of
        // "3" gives the key "3".
        return String.valueOf(getId());
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @Override
    @JsonIgnore
    public String getOptionName() {
        return optionName;
    }

    @Override
    @JsonIgnore
    public String getValue() {
        // Reports optionName, not the field that setValue writes.
        return getOptionName();
    }


    @Override
    @JsonIgnore
    public Map<String, Object> getOther() {
        // Returns the live map itself, so changes made through it show up in later calls.
        return this.other;
    }

    public void setOther(String name, Object value) {
        // A repeated name replaces the earlier entry.
        this.other.put(name, value);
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

    @JsonProperty("value")
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    @JsonIgnore
    public int getHowMany() {
        // Fixed answers follow: a count of zero, a parent id of zero and a null nested id.
        return 0;
    }

    @Override
    @JsonIgnore
    public long getParentId() {
        return 0;
    }

    @Override
    @JsonIgnore
    public String getNestedId() {
        return null;
    }
}
