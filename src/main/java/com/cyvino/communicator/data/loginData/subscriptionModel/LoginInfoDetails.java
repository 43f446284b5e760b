/*
 * Bundles the parts of a login response (account, user, permission lists, device settings and
 * device details) into one BaseDocument that Jackson reads and writes under the snake_case names
 * given. Nested objects are mapped by their own classes, null fields are left out of the output,
 * and the accessors store and return references with no copying or checks. Its document type is a
 * fixed constant, while its type id is read from the Pref singleton at call time, so the id
 * follows whatever login type is stored then.
 */
package com.cyvino.communicator.data.loginData.subscriptionModel;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.local.pref.Pref;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "account_details",
        "user_details",
        "user_permissions",
        "subscription_tier_permissions",
        "device_settings",
        "device_details"
})
public class LoginInfoDetails extends BaseDocument implements Serializable {

    // Same string as SubscriptionDetails.DOCUMENT_TYPE, so both classes report the same document
    // type.
    public static final String DOCUMENT_TYPE = "subscriptionDetails";

    @JsonProperty("account_details")
    private AccountDetails accountDetails;

    @JsonProperty("user_details")
    private UserDetails userDetails;

    // Starts empty, so it is written as [] when never set; the nested object fields start null and
    // are left out until assigned.
    @JsonProperty("user_permissions")
    private List<String> userPermissions = new ArrayList<>();

    @JsonProperty("subscription_tier_permissions")
    private List<SubscriptionTierPermission> subscriptionTierPermissions = new ArrayList<>();

    @JsonProperty("device_settings")
    private DeviceSettings deviceSettings;

    @JsonProperty("device_details")
    private DeviceDetails deviceDetails;

    @JsonProperty("account_details")
    public AccountDetails getAccountDetails() {
        return accountDetails;
    }

    @JsonProperty("device_details")
    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    @JsonProperty("device_settings")
    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Reads Pref on every call instead of keeping a value, so two calls can return different ids
    // if the stored login type changes in between.
    @Override
    public String getDocumentTypeId() {
        return Pref.getInstance().getUserLoginType();
    }

    @JsonProperty("subscription_tier_permissions")
    public List<SubscriptionTierPermission> getSubscriptionTierPermissions() {
        return subscriptionTierPermissions;
    }

    @JsonProperty("user_details")
    public UserDetails getUserDetails() {
        return userDetails;
    }

    // Returns the live list, so changes a caller makes are seen here and in later serialization.
    @JsonProperty("user_permissions")
    public List<String> getUserPermissions() {
        return userPermissions;
    }

    @JsonProperty("account_details")
    public void setAccountDetails(AccountDetails accountDetails) {
        this.accountDetails = accountDetails;
    }

    @JsonProperty("device_details")
    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    @JsonProperty("device_settings")
    public void setDeviceSettings(DeviceSettings deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    @JsonProperty("subscription_tier_permissions")
    public void setSubscriptionTierPermissions(List<SubscriptionTierPermission> subscriptionTierPermissions) {
        this.subscriptionTierPermissions = subscriptionTierPermissions;
    }

    @JsonProperty("user_details")
    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    // Takes the reference as given; passing null drops the property from the output under
    // NON_NULL.
    @JsonProperty("user_permissions")
    public void setUserPermissions(List<String> userPermissions) {
        this.userPermissions = userPermissions;
    }

    @Override
    public String toString() {
        return "LoginInfoDetails{" +
                "accountDetails=" + accountDetails +
                ", userDetails=" + userDetails +
                ", userPermissions=" + userPermissions +
                ", deviceSettings=" + deviceSettings +
                ", deviceDetails=" + deviceDetails +
                '}';
    }

    // Hidden from Jackson, so this BaseDocument key neither appears in the JSON nor is expected in
    // input.
    @JsonIgnore
    @Override
    public String getKey() {
        return "";
    }

    // Returns null and is also ignored by Jackson, so no "value" property is written.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }
}
