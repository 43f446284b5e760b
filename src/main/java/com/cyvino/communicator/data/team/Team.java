/*
 * Maps one team record between JSON and the local document store. Jackson binds the snake_case
 * names in the property order to typed fields, and any name not declared lands in
 * additionalProperties instead of failing. Several id setters pass their input through
 * StringSanitizer.decrypt before storing it, and the account and department ids are then parsed to
 * long, so the object holds that call's result rather than the raw input. TeamDao queries these
 * documents by documentType, facility_id, department_id and is_deleted, so the stored forms of
 * those fields matter.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "id",
    "account_id",
    "team_name",
    "icon",
    "icon_color",
    "render_icon",
    "description",
    "facility_id",
    "department_id",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on",
    "is_deleted"
})
public class Team extends BaseDocument {

    // Written as the documentType of each team document; TeamDao filters on this exact string, so
    // changing it would stop matching documents stored under the old value.
    public static final String DOCUMENT_TYPE = "team";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("team_name")
    private String teamName;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("icon_color")
    private String iconColor;
    @JsonProperty("render_icon")
    private String renderIcon;
    @JsonProperty("description")
    private String description;
    @JsonProperty("facility_id")
    private String facilityId;
    // Kept as a long, so TeamDao must compare department_id with a long expression, not a string.
    @JsonProperty("department_id")
    private long departmentId;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String created_by_name;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;
    // 0 marks a live team; TeamDao returns only rows whose is_deleted equals 0.
    @JsonProperty("is_deleted")
    private int isDeleted;
    // Collects every JSON property that has no declared field, through setAdditionalProperty;
    // @JsonIgnore keeps the map itself out of the written document.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The accountId
     */
    public long getAccountId() {
        return accountId;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getCreatedById() {
        return createdById;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * @return The created_by_name
     */
    public String getCreated_by_name() {
        return created_by_name;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public String getDescription() {
        return description;
    }

    public String getFacilityId() {
        return facilityId;
    }

    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    @Override
    public String getKey() {
        return getId();
    }

    public String getRenderIcon() {
        return renderIcon;
    }

    /**
     * @return The teamName
     */
    public String getTeamName() {
        return teamName;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    @Override
    public String getValue() {
        // The team name doubles as the display value; a team without one yields null.
        return getTeamName();
    }

    public void setAccountId(String accountId) {
        // Takes text but stores a long: the input goes through StringSanitizer.decrypt and must
        // then be a decimal long, or Long.parseLong throws NumberFormatException and the field
        // keeps its old value.
        this.accountId = Long.parseLong(StringSanitizer.decrypt(accountId));
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setCreatedById(String createdById) {
        this.createdById = StringSanitizer.decrypt(createdById);
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * @param created_by_name The created_by_name
     */
    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public void setDepartmentId(String departmentId) {
        // Same text-to-long path as setAccountId; a non-numeric result throws
        // NumberFormatException.
        this.departmentId = Long.parseLong(StringSanitizer.decrypt(departmentId));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFacilityId(String facilityId) {
        // Stored after StringSanitizer.decrypt, the same call TeamDao applies to the selected
        // facility before comparing, so both sides of that match take the same form.
        this.facilityId = StringSanitizer.decrypt(facilityId);
    }

    /**
     * @param icon The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        // The id is stored after StringSanitizer.decrypt, and getKey returns this stored form.
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setRenderIcon(String renderIcon) {
        this.renderIcon = renderIcon;
    }

    /**
     * @param teamName The team_name
     */
    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setUpdatedById(String updatedById) {
        this.updatedById = StringSanitizer.decrypt(updatedById);
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Unlike TeamUsersMapping, the type id carries no suffix, so every team shares "team".
        return DOCUMENT_TYPE;
    }
}
