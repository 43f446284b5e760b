/*
 * Carries the same JSON shape as LoginInfoDetails (account, user, two permission lists, device
 * settings and device details) and shares its document type constant. Jackson binds each part
 * under the snake_case names given, leaves nulls out of the output, and writes the listed names in
 * order. Accessors store and return references with no copying or checks. The type id is not
 * stored but read from the Pref singleton each time it is asked for.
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
public class SubscriptionDetails extends BaseDocument implements Serializable {

    // Equal to LoginInfoDetails.DOCUMENT_TYPE, so code that switches on the document type alone
    // cannot tell these two classes apart.
    public static final String DOCUMENT_TYPE = "subscriptionDetails";

    @JsonProperty("account_details")
    private AccountDetails accountDetails;

    @JsonProperty("user_details")
    private UserDetails userDetails;

    @JsonProperty("user_permissions")
    private List<String> userPermissions = new ArrayList<>();

    // Starts as an empty list, so it serializes as [] until replaced; elements are mapped by
    // SubscriptionTierPermission's own Jackson setup.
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

    // Reads the current login type from Pref on every call, so the id follows whatever value is
    // stored at that moment rather than when this object was built.
    @Override
    public String getDocumentTypeId() {
        return Pref.getInstance().getUserLoginType();
    }

    @JsonProperty("subscription_tier_permissions")
    public List<SubscriptionTierPermission> getSubscriptionTierPermissions() {
        // Returns the live list; a caller that adds to it changes this object and its next
        // serialization.
        return subscriptionTierPermissions;
    }

    @JsonProperty("user_details")
    public UserDetails getUserDetails() {
        return userDetails;
    }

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

    @JsonProperty("user_permissions")
    public void setUserPermissions(List<String> userPermissions) {
        // Stores the reference as given; null replaces the empty default and then drops the
        // property from the output under NON_NULL.
        this.userPermissions = userPermissions;
    }

    @Override
    public String toString() {
        return "SubscriptionDetails{" +
                "accountDetails=" + accountDetails +
                ", userDetails=" + userDetails +
                ", userPermissions=" + userPermissions +
                ", deviceSettings=" + deviceSettings +
                ", deviceDetails=" + deviceDetails +
                '}';
    }

    // Kept out of the JSON by @JsonIgnore, so the BaseDocument key is never written or read as a
    // property.
    @JsonIgnore
    @Override
    public String getKey() {
        return "";
    }

    // Returns null and is ignored by Jackson, so no "value" property appears in output.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }
}
