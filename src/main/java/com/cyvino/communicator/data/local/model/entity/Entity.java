package com.cyvino.communicator.data.local.model.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class Entity.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "optionName",
        "editMode"
})
public class Entity implements Comparator<Entity>, Serializable {

    /** The key. */
    @JsonProperty("id")
    private long id;

    /** The value. */
    @JsonProperty("optionName")
    private String value;

    /** The selected. */
    private Boolean selected = false;

    /** The additional properties. */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Checks if is selected.
     *
     * @return true, if is selected
     */
    public boolean getSelected() {
        // Unboxes the Boolean field, which starts as false.
        return selected;
    }

    /**
     * Sets the selected.
     *
     * @param isSelected the new selected
     */
    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    @JsonProperty("optionName")
    public String getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the new value
     */
    @JsonProperty("optionName")
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    @JsonProperty("id")
    public long getKey() {
        return id;
    }

    /**
     * Sets the key.
     *
     * @param id the new key
     */
    @JsonProperty("id")
    public void setKey(long id) {
        this.id = id;
    }

    /**
     * Gets the sub value.
     *
     * @return the sub value
     */
    public String getSubValue() {
        // Always null for this type.
        return null;
    }

    // JSON keys with no mapped field are kept here and written back out on serialization, so they
    // survive a round trip.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public String toString() {
        // Returns null when no optionName was set.
        return getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Entity)) {
            return false;
        }
        if (this == o) {
            return true;
        }

        Entity entity = (Entity) o;

        // Identity is the key alone; value, selection and extra properties are ignored.
        return (this.getKey() == entity.getKey());
    }

    @Override
    public int hashCode() {
        long key = getKey();
        return (int) (key ^ (key >>> 32));
    }

    @Override
    public int compare(Entity lhs, Entity rhs) {
        long id1 = lhs.getKey();
        long id2 = rhs.getKey();
        // Ascending by key, comparing rather than subtracting so extreme keys cannot overflow:
        // keys 3 and 7 give -1, 7 and 3 give 1, equal keys give 0.
        return (id1 == id2) ? 0 : (id1 < id2) ? -1 : 1;
    }
}
