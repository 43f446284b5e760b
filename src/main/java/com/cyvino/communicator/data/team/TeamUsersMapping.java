/*
 * Maps one team-to-user link between JSON and the local document store, pairing a numeric team id
 * (account_team_id) with a user id. TeamDao finds these documents by documentType and
 * account_team_id and reads user_id to get a team's members. Unlike Team there is no any-setter,
 * so unknown JSON properties are dropped.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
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
    "account_team_id",
    "user_id",
    "created_by_id",
    "created_by_name",
    "created_on"
})
public class TeamUsersMapping extends BaseDocument {

    // Stored as documentType; TeamDao matches this exact string when listing a team's members.
    public static final String DOCUMENT_TYPE = "teamUsersMapping";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // A long, so TeamDao compares account_team_id with a long expression.
    @JsonProperty("account_team_id")
    private long accountTeamId;
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String created_by_name;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The accountId
     */
    public long getAccountId() {
        return accountId;
    }

    public long getAccountTeamId() {
        return accountTeamId;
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

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // The type id differs for each team rather than for each type: team 42 gives
        // "teamUsersMapping-42".
        return DOCUMENT_TYPE + "-" + getAccountTeamId();
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    @Override
    public String getKey() {
        // Keyed by user and valued by team, the reverse of Team, where the key is the team id.
        return getUserId();
    }

    /**
     * @return The userId
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public String getValue() {
        // Team 42 yields the value "42"; an unset team id yields "0".
        return String.valueOf(getAccountTeamId());
    }

    /**
     * @param accountId The account_id
     */
    public void setAccountId(String accountId) {
        // The input passes through StringSanitizer.decrypt and must then parse as a decimal long,
        // or NumberFormatException is thrown.
        this.accountId = Long.parseLong(StringSanitizer.decrypt(accountId));
    }

    public void setAccountTeamId(long accountTeamId) {
        this.accountTeamId = accountTeamId;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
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

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(String userId) {
        // Only userId goes through StringSanitizer.decrypt here; id and createdById are stored as
        // given, unlike in Team.
        this.userId = StringSanitizer.decrypt(userId);
    }
}
