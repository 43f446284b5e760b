/*
 * Holds an account's details for reading from and writing to JSON with Jackson, and serves as a
 * BaseDocument whose document type and type id are both the same constant. Jackson maps the
 * snake_case JSON names to fields through @JsonProperty, leaves null fields out of the output, and
 * writes the listed names first, in the order given. Apart from the BaseDocument overrides, every
 * method is a plain getter or setter with no checks, so values and list references pass through
 * unchanged.
 */
package com.cyvino.communicator.data.loginData.subscriptionModel;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "account_id",
        "account_name",
        "account_country_code",
        "account_country",
        "account_default_language",
        "communicator_devices_count",
        "temperature_unit",
        "login_type",
        "account_facilities",
        "mode"
})
public class AccountDetails extends BaseDocument {

    // Returned by both getDocumentType and getDocumentTypeId, so the two results never differ for
    // this class.
    public static final String DOCUMENT_TYPE = "accountDetails";

    @JsonProperty("account_id")
    private String accountId;

    @JsonProperty("account_name")
    private String accountName;

    @JsonProperty("account_country_code")
    private String accountCountryCode;

    @JsonProperty("account_country")
    private String accountCountry;

    @JsonProperty("account_default_language")
    private String accountDefaultLanguage;

    // A primitive, so it is never null and NON_NULL still writes it; when the JSON lacks this name
    // the field keeps 0.
    @JsonProperty("communicator_devices_count")
    private long communicatorDevicesCount;

    @JsonProperty("temperature_unit")
    private String temperatureUnit;

    @JsonProperty("login_type")
    private String loginType;

    // Starts as an empty list, so it is written as [] when never set, unlike mode, which starts
    // null and is then left out.
    @JsonProperty("account_facilities")
    private ArrayList<Facility> accountFacilities = new ArrayList<>();

    // Has no @JsonProperty; with Jackson's default getter and setter detection it maps under its
    // Java name, and because it is not in the property order it is written after the ordered
    // names.
    private ArrayList<Facility> accountRTLFacilities = new ArrayList<>();

    @JsonProperty("mode")
    private List<String> mode = null;

    // Not in @JsonPropertyOrder, so it is written after the ordered properties; as an int it
    // defaults to 0 and is always written under NON_NULL.
    @JsonProperty("nfl_conduct_report")
    private int nflFanConduct;

    public String getAccountCountry() {
        return accountCountry;
    }

    public String getAccountCountryCode() {
        return accountCountryCode;
    }

    public String getAccountDefaultLanguage() {
        return accountDefaultLanguage;
    }

    // Returns the live list, so changes a caller makes show up in this object and in its next
    // serialization.
    public ArrayList<Facility> getAccountFacilities() {
        return accountFacilities;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public ArrayList<Facility> getAccountRTLFacilities() {
        return accountRTLFacilities;
    }

    public long getCommunicatorDevicesCount() {
        return communicatorDevicesCount;
    }

    public String getLoginType() {
        return loginType;
    }

    public List<String> getMode() {
        return mode;
    }

    public int getNflFanConduct() {
        return nflFanConduct;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setAccountCountry(String accountCountry) {
        this.accountCountry = accountCountry;
    }

    public void setAccountCountryCode(String accountCountryCode) {
        this.accountCountryCode = accountCountryCode;
    }

    public void setAccountDefaultLanguage(String accountDefaultLanguage) {
        this.accountDefaultLanguage = accountDefaultLanguage;
    }

    // Stores the given reference as is; passing null makes the property null, and NON_NULL then
    // leaves it out of the output.
    public void setAccountFacilities(ArrayList<Facility> accountFacilities) {
        this.accountFacilities = accountFacilities;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountRTLFacilities(ArrayList<Facility> accountRTLFacilities) {
        this.accountRTLFacilities = accountRTLFacilities;
    }

    public void setCommunicatorDevicesCount(long communicatorDevicesCount) {
        this.communicatorDevicesCount = communicatorDevicesCount;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMode(List<String> mode) {
        this.mode = mode;
    }

    public void setNflFanConduct(int nflFanConduct) {
        this.nflFanConduct = nflFanConduct;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    @Override
    public String toString() {
        // Builds text for logging only; what it includes has no effect on the JSON output, which
        // is driven by the annotations.
        return "AccountDetails{" +
                "accountId=" + accountId +
                ", accountName='" + accountName + '\'' +
                ", accountCountryCode='" + accountCountryCode + '\'' +
                ", accountCountry='" + accountCountry + '\'' +
                ", accountDefaultLanguage='" + accountDefaultLanguage + '\'' +
                ", communicatorDevicesCount=" + communicatorDevicesCount +
                ", temperatureUnit='" + temperatureUnit + '\'' +
                ", loginType='" + loginType + '\'' +
                ", accountFacilities=" + accountFacilities +
                '}';
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // @JsonIgnore keeps this BaseDocument value out of the JSON, so no "key" property is written
    // or read.
    @Override
    @JsonIgnore
    public String getKey() {
        return "";
    }

    // Returns null and, like getKey, is hidden from Jackson, so no "value" property is written or
    // expected in input.
    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }
}
