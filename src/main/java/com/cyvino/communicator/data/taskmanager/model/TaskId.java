/*
 * Wraps a task id in the object form {"$oid": value}, which Jackson writes with $oid first and
 * leaves out when it is null.
 */
package com.cyvino.communicator.data.taskmanager.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"$oid"})
public class TaskId implements Serializable {
    @JsonIgnore
    private Map<String, Object> other = new HashMap<>();
    @JsonProperty("$oid")
    private String $oid;

    @JsonProperty("$oid")
    public String get$oid() {
        return $oid;
    }

    // Returns the live map rather than a copy.
    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return this.other;
    }

    // Stores the argument as given; TaskIdConvertor runs decrypt on the value before it calls this
    // setter.
    @JsonProperty("$oid")
    public void set$oid(String oid) {
        $oid = oid;
    }

    @JsonAnySetter
    public void setOther(String key, Object value) {
        this.other.put(key, value);
    }
}
