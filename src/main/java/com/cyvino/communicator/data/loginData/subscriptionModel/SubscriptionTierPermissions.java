/*
 * Holds the permissions part of the login data as a BaseDocument: plain permission strings,
 * account and device details, and the per-tier permission records, each bound to a snake_case JSON
 * key. The document type is a constant. The type id also includes the login type read from Pref,
 * so the id depends on how the user logged in. The key is empty and the value is null, and
 * @JsonIgnore keeps both out of JSON. The two lists start empty, so the getters return non-null
 * lists unless a setter or a JSON null replaces them.
 */
package com.cyvino.communicator.data.loginData.subscriptionModel;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.local.pref.Pref;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude (JsonInclude.Include.NON_NULL)
@JsonPropertyOrder ({
                "user_permissions",
                "device_details",
                "subscription_tier_permissions"
})
public class SubscriptionTierPermissions extends BaseDocument {
    public static final  String                      DOCUMENT_TYPE                  = "subscriptionTierPermissions";
    @JsonProperty ("account_details")
    private              AccountDetails              accountDetails;
    @JsonProperty ("device_details")
    private              DeviceDetails               deviceDetails;
    @JsonProperty ("user_permissions")
    private              ArrayList<String>           userPermissions                = new ArrayList<> ();
    @JsonProperty ("subscription_tier_permissions")
    private              List<SubscriptionTierPermission> subscriptionTierPermissions = new ArrayList<> ();

    @JsonProperty ("account_details")
    public AccountDetails getAccountDetails() {
        return accountDetails;
    }

    @JsonProperty ("device_details")
    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Reads the Pref singleton on every call. A login type L gives
        // "L-subscriptionTierPermissions". If the login type is null, Java string concatenation
        // gives "null-subscriptionTierPermissions".
        return (Pref.getInstance ().getUserLoginType () + "-" + DOCUMENT_TYPE);
    }

    @JsonProperty ("subscription_tier_permissions")
    public List<SubscriptionTierPermission> getSubscriptionTierPermissions() {
        return subscriptionTierPermissions;
    }

    @JsonProperty ("user_permissions")
    public ArrayList<String> getUserPermissions() {
        return userPermissions;
    }

    @JsonIgnore
    @Override
    public String getKey() {
        return "";
    }

    @JsonProperty ("account_details")
    public void setAccountDetails(AccountDetails accountDetails) {
        this.accountDetails = accountDetails;
    }

    @JsonProperty ("device_details")
    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    @JsonProperty ("subscription_tier_permissions")
    public void setSubscriptionTierPermissions(List<SubscriptionTierPermission> subscriptionTierPermissions) {
        // Replaces the list as a whole; passing null makes the getter return null, and NON_NULL
        // then drops the key when writing.
        this.subscriptionTierPermissions = subscriptionTierPermissions;
    }

    @JsonProperty ("user_permissions")
    public void setUserPermissions(ArrayList<String> userPermissions) {
        this.userPermissions = userPermissions;
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }
}
