/*
 * Carries the logged-in user's profile as a BaseDocument: identity, name, job title, locale
 * settings (timezone, language, date and time formats), an account admin flag, and lists of admin
 * targets, modules, departments and facilities. Each JSON key is bound on the field, and the plain
 * getters and setters pick up that name because they share the field's Java name. Both the
 * document type and the type id are the constant "userDetails", so the id does not change with
 * login state. The key is empty and the value is null, and @JsonIgnore keeps both out of JSON.
 * Jackson writes userRTLFacilities only because it has a public getter and setter, under a name
 * derived from them.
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
import java.util.Map;

/**
 * adminFor and userModules start null, so they are left out when writing until they are set. The
 * collections that start empty are written as [] instead.
 */
@JsonInclude (JsonInclude.Include.NON_NULL)
@JsonPropertyOrder ({
                "admin_for",
                "user_modules",
                "user_departments",
                "user_facility_info",
                "user_id",
                "first_name",
                "last_name",
                "job_title",
                "timezone_id",
                "timezone_name",
                "language",
                "email_address",
                "date_format",
                "time_format",
                "photo",
                "is_account_super_admin"
})

public class UserDetails extends BaseDocument {
    public static final String DOCUMENT_TYPE = "userDetails";
    @JsonProperty ("admin_for")
    private       List<String>                     adminFor = null;
    @JsonProperty ("date_format")
    private String dateFormat;
    @JsonProperty ("email_address")
    private String      emailAddress;
    @JsonProperty ("first_name")
    private String      firstName;
    // Kept as the text that was received, not turned into a boolean, so callers must compare
    // strings.
    @JsonProperty ("is_account_super_admin")
    private String      isAccountSuperAdmin;
    // The getter and setter below share this field's Java name, so they carry this JSON key too.
    @JsonProperty ("login_user_default_country")
    private String      isUsertDefaultCountry;
    @JsonProperty ("login_user_default_country_code")
    private String      isUsertDefaultCountryCode;
    @JsonProperty ("job_title")
    private String      jobTitle;
    @JsonProperty ("language")
    private String      language;
    @JsonProperty ("last_name")
    private String      lastName;
    @JsonProperty ("photo")
    private String      photo;
    @JsonProperty ("time_format")
    private String                                     timeFormat;
    @JsonProperty ("timezone_id")
    private String                                     timezoneId;
    @JsonProperty ("timezone_name")
    private String                                     timezoneName;
    @JsonProperty ("user_id")
    private String                                     userId;
    @JsonProperty ("user_modules")
    private List<String>                             userModules          = null;
    // Uses the Facility model from accountFacilities. It starts empty, so callers can loop over it
    // without a null check unless a setter or a JSON null replaces it.
    @JsonProperty ("user_facility_info")
    private ArrayList<Facility> userFacilityInfo = new ArrayList<> ();
    // Each department is an untyped map of its JSON keys to values and has no class of its own.
    @JsonProperty ("user_departments")
    private ArrayList<Map<String, Object>>           userDepartments      = new ArrayList<> ();
    // This field has no @JsonProperty, so its JSON name is not snake_case. Jackson finds it only
    // through getUserRTLFacilities and setUserRTLFacilities.
    private ArrayList<Facility>                      userRTLFacilities = new ArrayList<> ();

    public List<String> getAdminFor() {
        return adminFor;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIsAccountSuperAdmin() {
        return isAccountSuperAdmin;
    }

    public String getIsUsertDefaultCountry() {
        return isUsertDefaultCountry;
    }

    public String getIsUsertDefaultCountryCode() {
        return isUsertDefaultCountryCode;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public ArrayList<Map<String, Object>> getUserDepartments() {
        return userDepartments;
    }

    public ArrayList<Facility> getUserFacilityInfo() {
        return userFacilityInfo;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getUserModules() {
        return userModules;
    }

    public ArrayList<Facility> getUserRTLFacilities() {
        return userRTLFacilities;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Returns the same constant as getDocumentType, with no login-type prefix.
        return DOCUMENT_TYPE;
    }

    @Override
    @JsonIgnore
    public String getKey() {
        return "";
    }

    public void setAdminFor(List<String> adminFor) {
        this.adminFor = adminFor;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIsAccountSuperAdmin(String isAccountSuperAdmin) {
        this.isAccountSuperAdmin = isAccountSuperAdmin;
    }

    public void setIsUsertDefaultCountry(String isUsertDefaultCountry) {
        this.isUsertDefaultCountry = isUsertDefaultCountry;
    }

    public void setIsUsertDefaultCountryCode(String isUsertDefaultCountryCode) {
        this.isUsertDefaultCountryCode = isUsertDefaultCountryCode;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public void setUserDepartments(ArrayList<Map<String, Object>> userDepartments) {
        this.userDepartments = userDepartments;
    }

    public void setUserFacilityInfo(ArrayList<Facility> userFacilityInfo) {
        this.userFacilityInfo = userFacilityInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserModules(List<String> userModules) {
        this.userModules = userModules;
    }

    public void setUserRTLFacilities(ArrayList<Facility> userRTLFacilities) {
        this.userRTLFacilities = userRTLFacilities;
    }

    @Override
    public String toString() {
        // Lists every field except the two login-user country values and userRTLFacilities. A null
        // field prints as null.
        return "UserDetails{" + "adminFor=" + adminFor + ", userModules=" + userModules + ", userDepartments=" + userDepartments + ", userFacilityInfo=" + userFacilityInfo + ", userId='" + userId + '\'' + ", firstName='" + firstName + '\'' + ", lastName=" + lastName + ", jobTitle='" + jobTitle + '\'' + ", timezoneId='" + timezoneId + '\'' + ", timezoneName='" + timezoneName + '\'' + ", language='" + language + '\'' + ", emailAddress='" + emailAddress + '\'' + ", dateFormat='" + dateFormat + '\'' + ", timeFormat='" + timeFormat + '\'' + ", photo='" + photo + '\'' + ", isAccountSuperAdmin='" + isAccountSuperAdmin + '\'' + '}';
    }

    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }
}
