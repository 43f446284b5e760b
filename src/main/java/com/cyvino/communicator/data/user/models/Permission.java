/*
 * Holds one permission entry, a module name and a permission id, as a Jackson-mapped bean. Unknown
 * JSON keys are kept in a map and written back out as top-level keys. Null fields are left out
 * when writing.
 */
package com.cyvino.communicator.data.user.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "module_name",
        "permission_id"
})
public class Permission implements Serializable {
    @JsonProperty("module_name")
    private String moduleName;
    @JsonProperty("permission_id")
    private String permissionId;
    // Fills from any key other than module_name or permission_id; a repeated key overwrites the
    // earlier value.
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("module_name")
    public String getModuleName() {
        return moduleName;
    }

    @JsonProperty("module_name")
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @JsonProperty("permission_id")
    public String getPermissionId() {
        return permissionId;
    }

    @JsonProperty("permission_id")
    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so a caller's changes are serialized too.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
