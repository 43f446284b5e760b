/*
 * Links one module name to one facility of an account, with the same Jackson rules as Facility for
 * unknown fields and null output. Its type id is built per facility, its key is its own id, and it
 * gives no value.
 */
package com.cyvino.communicator.data.accountFacilities.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value=JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "facility_id",
        "module"
})
public class FacilityModuleMapping extends BaseDocument {

    public static final String DOCUMENT_TYPE = "facilityModuleMapping";
    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    // Held as a long here, while Facility keeps its id as a String.
    @JsonProperty("facility_id")
    private long facilityId;

    @JsonProperty("module")
    private String module;

    public FacilityModuleMapping() {
    }

    public long getAccountId() {
        return accountId;
    }

    @Override
    public String getDocumentTypeId() {
        // The type id carries the facility id, so a mapping with facilityId 42 gives
        // "facilityModuleMapping-42", and one with an unset facilityId gives
        // "facilityModuleMapping-0".
        return "facilityModuleMapping-"+this.getFacilityId();
    }

    public long getFacilityId() {
        return facilityId;
    }

    public String getId() {
        return id;
    }

    @JsonIgnore
    @Override
    public String getKey() {
        return this.getId();
    }

    public String getModule() {
        return module;
    }


    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    // Always null, unlike Facility, which returns its name.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }
    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }
}
