package com.cyvino.communicator.data.formBuilder.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A Mongo-style document id, {"$oid": "..."}, as the forms, users and list-choice settings carry
 * it under "_id".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Id implements Serializable {

    @JsonProperty("$oid")
    private String $oid;

    @JsonProperty("$oid")
    public String get$oid() {
        return $oid;
    }

    @JsonProperty("$oid")
    public void set$oid(String oid) {
        this.$oid = oid;
    }
}
