/*
 * Holds one "$oid" string that Jackson reads from and writes to JSON. Any other keys of the same
 * JSON object are collected by setOther and written back by getOther as top-level keys beside
 * "$oid", not as a nested object. Because of NON_NULL, a null "$oid" is left out when writing.
 */
package com.cyvino.communicator.data.eventDetails.models;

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
@JsonPropertyOrder({
        "$oid"
})
public class EventDetailId implements Serializable
{

    @JsonProperty("$oid")
    private String $oid;
    // @JsonIgnore keeps the map from being written as its own "other" key, so its entries reach
    // the JSON only through the any-getter.
    @JsonIgnore
    private Map<String, Object> other = new HashMap();

    @JsonProperty("$oid")
    public String get$oid() {
        return $oid;
    }

    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return other;
    }

    @JsonProperty("$oid")
    public void set$oid(String oid) {
        this.$oid = oid;
    }

    @JsonAnySetter
    public void setOther(String name, Object value) {
        other.put(name, value);
    }

}
