/*
 * Maps one user record between its snake_case JSON form and Java fields with Jackson, and fits it
 * into the BaseDocument contract: a fixed document type, a key read from the _id object, and a
 * display value built from first and last name. On read, Jackson fills fields through the
 * annotated setters, and on write it reads them back through the annotated getters. Most setters
 * store their argument unchanged, but account_id and default_facility_id pass through
 * StringSanitizer.decrypt and integer parsing. The _id and updated_on values go through converters
 * declared on their fields. Properties with no declared field are kept in a map and written back
 * out, so they survive a read-then-write round trip.
 */
package com.cyvino.communicator.data.user.models;

import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.cyvino.communicator.data.utility.DateConverter;
import com.cyvino.communicator.data.utility.IDConvertor;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL drops every property whose getter returns null when writing, so unset scalars and the
 * three lists, which start out null, are left out of the JSON entirely. The property order below
 * fixes the sequence in which the declared properties are written, whatever the order of fields or
 * getters in the class. Entries collected through the any-getter are written after these declared
 * properties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "_id",
        "account_id",
        "account_name",
        "account_alias",
        "account_type",
        "first_name",
        "last_name",
        "company_name",
        "address_line_1",
        "job_title",
        "employee_id",
        "address_line_2",
        "regular_labor_rate",
        "overtime_labor_rate",
        "city",
        "state",
        "available_status",
        "timezone_id",
        "timezone_name",
        "default_notification",
        "zip",
        "country",
        "default_facility",
        "default_facility_id",
        "language",
        "workphone_country_code",
        "workphone_country_name",
        "workphone_phone_number",
        "workphone_e164_format",
        "extension",
        "cellphone_country_code",
        "cellphone_country_name",
        "cellphone_phone_number",
        "cellphone_e164_format",
        "homephone_country_code",
        "homephone_country_name",
        "homephone_phone_number",
        "homephone_e164_format",
        "email_address",
        "is_invited",
        "login_status",
        "activity_log_admin",
        "checkpoint_admin",
        "cmms_admin",
        "guest_list_admin",
        "ims_admin",
        "lnf_admin",
        "request_tracker_admin",
        "task_manager_admin",
        "conversations_admin",
        "chat_status",
        "receive_notifications",
        "date_format",
        "time_format",
        "notes",
        "trackpad_id",
        "trackpad_name",
        "device_id",
        "device_name",
        "credplus_device_id",
        "credplus_device_name",
        "guest_device_id",
        "guest_device_name",
        "checkpoint_device_id",
        "checkpoint_device_name",
        "display_on_communicator_contacts",
        "non_rollover_credits",
        "low_credits_notify_method",
        "system_status",
        "speaker_status",
        "photo",
        "active",
        "last_logout",
        "lastactivity",
        "permission_group_id",
        "permission_group_name",
        "reset_password",
        "departments",
        "facility",
        "is_account_super_admin",
        "permissions",
        "created_from",
        "created_by",
        "created_by_id",
        "updated_by",
        "updated_by_id",
        "updated_on",
        "migration_id",
        "is_contact",
        "is_deleted",
        "last_login"
})
public class User extends BaseDocument {
    // Returned by both getDocumentType and getDocumentTypeId, so every User reports the same type
    // string and the same type id. Code that groups or filters documents by type sees all users
    // under this single value.
    public static final String DOCUMENT_TYPE = "user";
    private static final String TAG = "User";

    @JsonProperty("account_alias")
    private String accountAlias;
    // Declared as Integer, but the only setter for account_id takes a String. Jackson therefore
    // reads the incoming value as text, while writing goes through the Integer getter and emits a
    // number. The setter either stores a non-null Integer or throws, so this field is null only
    // while account_id has never been set.
    @JsonProperty("account_id")
    private Integer accountId;
    @JsonProperty("account_name")
    private String accountName;
    @JsonProperty("account_type")
    private String accountType;
    // This flag, like the *_admin, is_* and status properties, is kept as whatever String the JSON
    // carried. The class itself never turns these values into booleans, so callers must compare
    // the text themselves.
    @JsonProperty("active")
    private String active;
    @JsonProperty("activity_log_admin")
    private String activityLogAdmin;
    @JsonProperty("address_line_1")
    private String addressLine1;
    @JsonProperty("address_line_2")
    private String addressLine2;
    @JsonProperty("available_status")
    private String availableStatus;
    // The country codes are Integer-typed with no decrypt step in between, unlike account_id. The
    // JSON value must bind to Integer directly, and it stays null when the property is absent.
    @JsonProperty("cellphone_country_code")
    private Integer cellphoneCountryCode;
    @JsonProperty("cellphone_country_name")
    private String cellphoneCountryName;
    @JsonProperty("cellphone_e164_format")
    private String cellphoneE164Format;
    // Phone numbers are held as text, not numbers, so leading zeros and any punctuation in the
    // stored value are kept exactly as received.
    @JsonProperty("cellphone_phone_number")
    private String cellphonePhoneNumber;
    @JsonProperty("chat_status")
    private String chatStatus;
    @JsonProperty("checkpoint_admin")
    private String checkpointAdmin;
    @JsonProperty("checkpoint_device_id")
    private Integer checkpointDeviceId;
    @JsonProperty("checkpoint_device_name")
    private String checkpointDeviceName;
    @JsonProperty("city")
    private String city;
    @JsonProperty("cmms_admin")
    private String cmmsAdmin;
    @JsonProperty("company_name")
    private String companyName;
    @JsonProperty("conversations_admin")
    private String conversationsAdmin;
    @JsonProperty("country")
    private String country;
    @JsonProperty("created_by")
    private String createdBy;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_from")
    private String createdFrom;
    @JsonProperty("credplus_device_id")
    private Integer credplusDeviceId;
    @JsonProperty("credplus_device_name")
    private String credplusDeviceName;
    @JsonProperty("date_format")
    private String dateFormat;
    // The facility name is a plain String that is stored as given. Its companion
    // default_facility_id is parsed to an Integer by its own setter, so the two can be set
    // independently and nothing here keeps them consistent.
    @JsonProperty("default_facility")
    private String defaultFacility;
    // Like accountId, this Integer is fed only by a String setter that decrypts and parses its
    // input, so it holds either a parsed number or null if the property never appeared.
    @JsonProperty("default_facility_id")
    private Integer defaultFacilityId;
    @JsonProperty("default_notification")
    private String defaultNotification;
    @JsonProperty("device_id")
    private Integer deviceId;
    @JsonProperty("device_name")
    private String deviceName;
    @JsonProperty("display_on_communicator_contacts")
    private String displayOnCommunicatorContacts;
    @JsonProperty("email_address")
    private String emailAddress;
    @JsonProperty("employee_id")
    private String employeeId;
    @JsonProperty("extension")
    private String extension;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("guest_device_id")
    private Integer guestDeviceId;
    @JsonProperty("guest_device_name")
    private String guestDeviceName;
    @JsonProperty("guest_list_admin")
    private String guestListAdmin;
    @JsonProperty("homephone_country_code")
    private Integer homephoneCountryCode;
    @JsonProperty("homephone_country_name")
    private String homephoneCountryName;
    @JsonProperty("homephone_e164_format")
    private String homephoneE164Format;
    @JsonProperty("homephone_phone_number")
    private String homephonePhoneNumber;
    // IDConvertor is applied when Jackson deserializes _id, turning the raw JSON value into the Id
    // stored here. getKey later reads the object id string from this Id, so a user read without
    // _id has no usable key.
    @JsonProperty("_id")
    @JsonDeserialize(converter = IDConvertor.class)
    private Id id;
    @JsonProperty("ims_admin")
    private String imsAdmin;
    @JsonProperty("is_account_super_admin")
    private String isAccountSuperAdmin;
    @JsonProperty("is_contact")
    private String isContact;
    @JsonProperty("is_deleted")
    private String isDeleted;
    @JsonProperty("is_invited")
    private String isInvited;
    @JsonProperty("job_title")
    private String jobTitle;
    @JsonProperty("language")
    private String language;
    @JsonProperty("last_login")
    private String lastLogin;
    @JsonProperty("last_logout")
    private String lastLogout;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("lastactivity")
    private String lastactivity;
    @JsonProperty("lnf_admin")
    private String lnfAdmin;
    @JsonProperty("login_status")
    private String loginStatus;
    @JsonProperty("low_credits_notify_method")
    private String lowCreditsNotifyMethod;
    @JsonProperty("migration_id")
    private String migrationId;
    @JsonProperty("non_rollover_credits")
    private String nonRolloverCredits;
    @JsonProperty("notes")
    private String notes;
    @JsonProperty("overtime_labor_rate")
    private String overtimeLaborRate;
    @JsonProperty("permission_group_id")
    private String permissionGroupId;
    @JsonProperty("permission_group_name")
    private String permissionGroupName;
    @JsonProperty("photo")
    private String photo;
    @JsonProperty("receive_notifications")
    private String receiveNotifications;
    @JsonProperty("regular_labor_rate")
    private String regularLaborRate;
    @JsonProperty("request_tracker_admin")
    private String requestTrackerAdmin;
    @JsonProperty("reset_password")
    private String resetPassword;
    @JsonProperty("speaker_status")
    private String speakerStatus;
    @JsonProperty("state")
    private String state;
    @JsonProperty("system_status")
    private String systemStatus;
    @JsonProperty("task_manager_admin")
    private String taskManagerAdmin;
    @JsonProperty("time_format")
    private String timeFormat;
    @JsonProperty("timezone_id")
    private String timezoneId;
    @JsonProperty("timezone_name")
    private String timezoneName;
    @JsonProperty("trackpad_id")
    private Integer trackpadId;
    @JsonProperty("trackpad_name")
    private String trackpadName;
    @JsonProperty("updated_by")
    private String updatedBy;
    @JsonProperty("updated_by_id")
    private String updatedById;
    // DateConverter runs on the incoming updated_on value during deserialization, and its result
    // is stored as a String. The getter returns that converted text, so the JSON written out may
    // differ from the JSON read in.
    @JsonProperty("updated_on")
    @JsonDeserialize(converter = DateConverter.class)
    private String updatedOn;
    @JsonProperty("workphone_country_code")
    private Integer workphoneCountryCode;
    @JsonProperty("workphone_country_name")
    private String workphoneCountryName;
    @JsonProperty("workphone_e164_format")
    private String workphoneE164Format;
    @JsonProperty("workphone_phone_number")
    private String workphonePhoneNumber;
    @JsonProperty("zip")
    private String zip;
    // The departments, facility and permissions lists all start as null rather than empty.
    // Together with NON_NULL, a user whose JSON lacked these arrays is written back without them
    // instead of with empty arrays.
    @JsonProperty("departments")
    private List<Department> departments = null;
    @JsonProperty("facility")
    private List<Facility> facility = null;
    @JsonProperty("permissions")
    private List<Permission> permissions = null;
    // Catch-all for JSON properties that match no declared field: the any-setter fills it on read,
    // and the any-getter writes it back on write. A HashMap keeps no order, and a repeated name
    // keeps only the last value put.
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Both document-type methods return the same constant, so BaseDocument callers cannot tell the
    // type from the type id for users.
    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // Plain accessors like this one return the stored field unchanged and may return null. The
    // @JsonProperty name on each getter matches the one on its field and setter, so Jackson treats
    // all three as a single property.
    @JsonProperty("account_alias")
    public String getAccountAlias() {
        return accountAlias;
    }

    /**
     * @param accountId the account id as text; it is sanitized before being parsed
     */
    @JsonProperty("account_id")
    public void setAccountId(String accountId) {
        // Whatever StringSanitizer.decrypt returns is parsed as a base-10 int. For example, "42"
        // stores 42, while text with spaces such as " 42", a non-number, or a value beyond Integer
        // range makes Integer.valueOf throw NumberFormatException. That exception leaves the
        // setter and aborts deserialization of this user.
        this.accountId = Integer.valueOf(StringSanitizer.decrypt(accountId));
    }

    // Returns null only if account_id was never set. When Jackson writes the object, this Integer
    // is emitted as a JSON number even though the matching setter reads text.
    @JsonProperty("account_id")
    public Integer getAccountId() {
        return accountId;
    }

    @JsonProperty("account_name")
    public String getAccountName() {
        return accountName;
    }

    @JsonProperty("account_type")
    public String getAccountType() {
        return accountType;
    }

    @JsonProperty("active")
    public String getActive() {
        return active;
    }

    @JsonProperty("activity_log_admin")
    public String getActivityLogAdmin() {
        return activityLogAdmin;
    }

    // Returns the live backing map, not a copy. Anything a caller puts into or removes from it
    // changes what Jackson writes for this user on the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("address_line_1")
    public String getAddressLine1() {
        return addressLine1;
    }

    @JsonProperty("address_line_2")
    public String getAddressLine2() {
        return addressLine2;
    }

    @JsonProperty("available_status")
    public String getAvailableStatus() {
        return availableStatus;
    }

    // May return null when the JSON had no cellphone_country_code. NON_NULL then omits the
    // property on output, and the same holds for the other phone country codes.
    @JsonProperty("cellphone_country_code")
    public Integer getCellphoneCountryCode() {
        return cellphoneCountryCode;
    }

    @JsonProperty("cellphone_country_name")
    public String getCellphoneCountryName() {
        return cellphoneCountryName;
    }

    @JsonProperty("cellphone_e164_format")
    public String getCellphoneE164Format() {
        return cellphoneE164Format;
    }

    @JsonProperty("cellphone_phone_number")
    public String getCellphonePhoneNumber() {
        return cellphonePhoneNumber;
    }

    @JsonProperty("chat_status")
    public String getChatStatus() {
        return chatStatus;
    }

    @JsonProperty("checkpoint_admin")
    public String getCheckpointAdmin() {
        return checkpointAdmin;
    }

    @JsonProperty("checkpoint_device_id")
    public Integer getCheckpointDeviceId() {
        return checkpointDeviceId;
    }

    @JsonProperty("checkpoint_device_name")
    public String getCheckpointDeviceName() {
        return checkpointDeviceName;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("cmms_admin")
    public String getCmmsAdmin() {
        return cmmsAdmin;
    }

    @JsonProperty("company_name")
    public String getCompanyName() {
        return companyName;
    }

    @JsonProperty("conversations_admin")
    public String getConversationsAdmin() {
        return conversationsAdmin;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("created_by")
    public String getCreatedBy() {
        return createdBy;
    }

    @JsonProperty("created_by_id")
    public String getCreatedById() {
        return createdById;
    }

    @JsonProperty("created_from")
    public String getCreatedFrom() {
        return createdFrom;
    }

    @JsonProperty("credplus_device_id")
    public Integer getCredplusDeviceId() {
        return credplusDeviceId;
    }

    @JsonProperty("credplus_device_name")
    public String getCredplusDeviceName() {
        return credplusDeviceName;
    }

    @JsonProperty("date_format")
    public String getDateFormat() {
        return dateFormat;
    }

    @JsonProperty("default_facility")
    public String getDefaultFacility() {
        return defaultFacility;
    }

    @JsonProperty("default_facility_id")
    public Integer getDefaultFacilityId() {
        return defaultFacilityId;
    }

    @JsonProperty("default_notification")
    public String getDefaultNotification() {
        return defaultNotification;
    }

    // Returns the list reference stored by setDepartments, or null. Changes a caller makes to the
    // returned list are visible in this user and in its serialized output.
    @JsonProperty("departments")
    public List<Department> getDepartments() {
        return departments;
    }

    @JsonProperty("device_id")
    public Integer getDeviceId() {
        return deviceId;
    }

    @JsonProperty("device_name")
    public String getDeviceName() {
        return deviceName;
    }

    @JsonProperty("display_on_communicator_contacts")
    public String getDisplayOnCommunicatorContacts() {
        return displayOnCommunicatorContacts;
    }

    @JsonProperty("email_address")
    public String getEmailAddress() {
        return emailAddress;
    }

    @JsonProperty("employee_id")
    public String getEmployeeId() {
        return employeeId;
    }

    @JsonProperty("extension")
    public String getExtension() {
        return extension;
    }

    // Same live-reference rule as departments. A null result means no facility array was read or
    // set, not an empty assignment.
    @JsonProperty("facility")
    public List<Facility> getFacility() {
        return facility;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("guest_device_id")
    public Integer getGuestDeviceId() {
        return guestDeviceId;
    }

    @JsonProperty("guest_device_name")
    public String getGuestDeviceName() {
        return guestDeviceName;
    }

    @JsonProperty("guest_list_admin")
    public String getGuestListAdmin() {
        return guestListAdmin;
    }

    @JsonProperty("homephone_country_code")
    public Integer getHomephoneCountryCode() {
        return homephoneCountryCode;
    }

    @JsonProperty("homephone_country_name")
    public String getHomephoneCountryName() {
        return homephoneCountryName;
    }

    @JsonProperty("homephone_e164_format")
    public String getHomephoneE164Format() {
        return homephoneE164Format;
    }

    @JsonProperty("homephone_phone_number")
    public String getHomephonePhoneNumber() {
        return homephonePhoneNumber;
    }

    // Returns the Id produced by IDConvertor during deserialization, or whatever setId last
    // stored. getKey dereferences this value without a null check.
    @JsonProperty("_id")
    public Id getId() {
        return this.id;
    }

    @JsonProperty("ims_admin")
    public String getImsAdmin() {
        return imsAdmin;
    }

    @JsonProperty("is_account_super_admin")
    public String getIsAccountSuperAdmin() {
        return isAccountSuperAdmin;
    }

    @JsonProperty("is_contact")
    public String getIsContact() {
        return isContact;
    }

    @JsonProperty("is_deleted")
    public String getIsDeleted() {
        return isDeleted;
    }

    @JsonProperty("is_invited")
    public String getIsInvited() {
        return isInvited;
    }

    @JsonProperty("job_title")
    public String getJobTitle() {
        return jobTitle;
    }

    /**
     * gets the object ID to be used as a key
     */
    @Override
    public String getKey() {
        // Reads the object id string from the stored Id. A user with no _id has a null id, so this
        // call throws NullPointerException; anything keying users by this value must only see
        // users that carry an _id.
        return getId().get$oid();
    }

    @JsonProperty("language")
    public String getLanguage() {
        return language;
    }

    @JsonProperty("last_login")
    public String getLastLogin() {
        return lastLogin;
    }

    @JsonProperty("last_logout")
    public String getLastLogout() {
        return lastLogout;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    // The JSON name lastactivity has no underscore, unlike last_login and last_logout. Renaming it
    // here would break binding against existing documents.
    @JsonProperty("lastactivity")
    public String getLastactivity() {
        return lastactivity;
    }

    @JsonProperty("lnf_admin")
    public String getLnfAdmin() {
        return lnfAdmin;
    }

    @JsonProperty("login_status")
    public String getLoginStatus() {
        return loginStatus;
    }

    @JsonProperty("low_credits_notify_method")
    public String getLowCreditsNotifyMethod() {
        return lowCreditsNotifyMethod;
    }

    @JsonProperty("migration_id")
    public String getMigrationId() {
        return migrationId;
    }

    @JsonProperty("non_rollover_credits")
    public String getNonRolloverCredits() {
        return nonRolloverCredits;
    }

    @JsonProperty("notes")
    public String getNotes() {
        return notes;
    }

    @JsonProperty("overtime_labor_rate")
    public String getOvertimeLaborRate() {
        return overtimeLaborRate;
    }

    @JsonProperty("permission_group_id")
    public String getPermissionGroupId() {
        return permissionGroupId;
    }

    @JsonProperty("permission_group_name")
    public String getPermissionGroupName() {
        return permissionGroupName;
    }

    // Returns the stored permissions list or null, with the same live-reference behaviour as
    // departments and facility.
    @JsonProperty("permissions")
    public List<Permission> getPermissions() {
        return permissions;
    }

    @JsonProperty("photo")
    public String getPhoto() {
        return photo;
    }

    @JsonProperty("receive_notifications")
    public String getReceiveNotifications() {
        return receiveNotifications;
    }

    @JsonProperty("regular_labor_rate")
    public String getRegularLaborRate() {
        return regularLaborRate;
    }

    @JsonProperty("request_tracker_admin")
    public String getRequestTrackerAdmin() {
        return requestTrackerAdmin;
    }

    @JsonProperty("reset_password")
    public String getResetPassword() {
        return resetPassword;
    }

    @JsonProperty("speaker_status")
    public String getSpeakerStatus() {
        return speakerStatus;
    }

    @JsonProperty("state")
    public String getState() {
        return state;
    }

    @JsonProperty("system_status")
    public String getSystemStatus() {
        return systemStatus;
    }

    @JsonProperty("task_manager_admin")
    public String getTaskManagerAdmin() {
        return taskManagerAdmin;
    }

    @JsonProperty("time_format")
    public String getTimeFormat() {
        return timeFormat;
    }

    @JsonProperty("timezone_id")
    public String getTimezoneId() {
        return timezoneId;
    }

    @JsonProperty("timezone_name")
    public String getTimezoneName() {
        return timezoneName;
    }

    @JsonProperty("trackpad_id")
    public Integer getTrackpadId() {
        return trackpadId;
    }

    @JsonProperty("trackpad_name")
    public String getTrackpadName() {
        return trackpadName;
    }

    @JsonProperty("updated_by")
    public String getUpdatedBy() {
        return updatedBy;
    }

    @JsonProperty("updated_by_id")
    public String getUpdatedById() {
        return updatedById;
    }

    // Returns the value as it was after DateConverter ran, or exactly what setUpdatedOn was given
    // if it was set from Java.
    @JsonProperty("updated_on")
    public String getUpdatedOn() {
        return updatedOn;
    }

    @Override
    public String getValue() {
        // Joins first and last name with one space and trims the result. For example, "Ann" and
        // "Lee" give "Ann Lee". If nullToEmpty yields empty text for the last name, "Ann" plus ""
        // gives "Ann ", which trim turns into "Ann". Empty text on both sides gives " ", which
        // trims to the empty string.
        return (AppUtils.nullToEmpty(getFirstName()) + " " + AppUtils.nullToEmpty(getLastName()))
                .trim();
    }

    @JsonProperty("workphone_country_code")
    public Integer getWorkphoneCountryCode() {
        return workphoneCountryCode;
    }

    @JsonProperty("workphone_country_name")
    public String getWorkphoneCountryName() {
        return workphoneCountryName;
    }

    @JsonProperty("workphone_e164_format")
    public String getWorkphoneE164Format() {
        return workphoneE164Format;
    }

    @JsonProperty("workphone_phone_number")
    public String getWorkphonePhoneNumber() {
        return workphonePhoneNumber;
    }

    @JsonProperty("zip")
    public String getZip() {
        return zip;
    }

    @JsonProperty("account_alias")
    public void setAccountAlias(String accountAlias) {
        this.accountAlias = accountAlias;
    }

    @JsonProperty("account_name")
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @JsonProperty("account_type")
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @JsonProperty("active")
    public void setActive(String active) {
        this.active = active;
    }

    @JsonProperty("activity_log_admin")
    public void setActivityLogAdmin(String activityLogAdmin) {
        this.activityLogAdmin = activityLogAdmin;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Called by Jackson once per JSON property that has no declared mapping. A name seen twice
        // replaces the earlier value, and a null JSON value is stored as a null map entry.
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("address_line_1")
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    @JsonProperty("address_line_2")
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    @JsonProperty("available_status")
    public void setAvailableStatus(String availableStatus) {
        this.availableStatus = availableStatus;
    }

    // Stored as given, including null. There is no decrypt or parsing step here, in contrast with
    // setAccountId and setDefaultFacilityId.
    @JsonProperty("cellphone_country_code")
    public void setCellphoneCountryCode(Integer cellphoneCountryCode) {
        this.cellphoneCountryCode = cellphoneCountryCode;
    }

    @JsonProperty("cellphone_country_name")
    public void setCellphoneCountryName(String cellphoneCountryName) {
        this.cellphoneCountryName = cellphoneCountryName;
    }

    @JsonProperty("cellphone_e164_format")
    public void setCellphoneE164Format(String cellphoneE164Format) {
        this.cellphoneE164Format = cellphoneE164Format;
    }

    @JsonProperty("cellphone_phone_number")
    public void setCellphonePhoneNumber(String cellphonePhoneNumber) {
        // Stored verbatim; the class does not check or reformat phone numbers against the country
        // code or e164 fields, so these may disagree.
        this.cellphonePhoneNumber = cellphonePhoneNumber;
    }

    @JsonProperty("chat_status")
    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    @JsonProperty("checkpoint_admin")
    public void setCheckpointAdmin(String checkpointAdmin) {
        this.checkpointAdmin = checkpointAdmin;
    }

    // The device id setters here take Integer directly, so these ids are bound straight from the
    // JSON value without the text handling used for account and facility ids.
    @JsonProperty("checkpoint_device_id")
    public void setCheckpointDeviceId(Integer checkpointDeviceId) {
        this.checkpointDeviceId = checkpointDeviceId;
    }

    @JsonProperty("checkpoint_device_name")
    public void setCheckpointDeviceName(String checkpointDeviceName) {
        this.checkpointDeviceName = checkpointDeviceName;
    }

    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    @JsonProperty("cmms_admin")
    public void setCmmsAdmin(String cmmsAdmin) {
        this.cmmsAdmin = cmmsAdmin;
    }

    @JsonProperty("company_name")
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @JsonProperty("conversations_admin")
    public void setConversationsAdmin(String conversationsAdmin) {
        this.conversationsAdmin = conversationsAdmin;
    }

    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
    }

    @JsonProperty("created_by")
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @JsonProperty("created_by_id")
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    @JsonProperty("created_from")
    public void setCreatedFrom(String createdFrom) {
        this.createdFrom = createdFrom;
    }

    @JsonProperty("credplus_device_id")
    public void setCredplusDeviceId(Integer credplusDeviceId) {
        this.credplusDeviceId = credplusDeviceId;
    }

    @JsonProperty("credplus_device_name")
    public void setCredplusDeviceName(String credplusDeviceName) {
        this.credplusDeviceName = credplusDeviceName;
    }

    @JsonProperty("date_format")
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @JsonProperty("default_facility")
    public void setDefaultFacility(String defaultFacility) {
        this.defaultFacility = defaultFacility;
    }

    @JsonProperty("default_facility_id")
    public void setDefaultFacilityId(String defaultFacilityId) {
        // Same parsing path as setAccountId, but through Integer.parseInt with autoboxing, which
        // yields the same value. For example, "7" stores 7, while any result that is not a plain
        // base-10 int throws NumberFormatException and stops deserialization.
        this.defaultFacilityId = Integer.parseInt(StringSanitizer.decrypt(defaultFacilityId));
    }

    @JsonProperty("default_notification")
    public void setDefaultNotification(String defaultNotification) {
        this.defaultNotification = defaultNotification;
    }

    @JsonProperty("departments")
    public void setDepartments(List<Department> departments) {
        // Keeps the caller's list reference rather than copying it, so later changes to that list
        // show up in this user. Passing null makes NON_NULL omit departments on output.
        this.departments = departments;
    }

    @JsonProperty("device_id")
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @JsonProperty("device_name")
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @JsonProperty("display_on_communicator_contacts")
    public void setDisplayOnCommunicatorContacts(String displayOnCommunicatorContacts) {
        this.displayOnCommunicatorContacts = displayOnCommunicatorContacts;
    }

    @JsonProperty("email_address")
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @JsonProperty("employee_id")
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    @JsonProperty("extension")
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @JsonProperty("facility")
    public void setFacility(List<Facility> facility) {
        // Stores the given facility list reference as-is. Passing null makes NON_NULL omit the
        // facility property on output.
        this.facility = facility;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("guest_device_id")
    public void setGuestDeviceId(Integer guestDeviceId) {
        this.guestDeviceId = guestDeviceId;
    }

    @JsonProperty("guest_device_name")
    public void setGuestDeviceName(String guestDeviceName) {
        this.guestDeviceName = guestDeviceName;
    }

    @JsonProperty("guest_list_admin")
    public void setGuestListAdmin(String guestListAdmin) {
        this.guestListAdmin = guestListAdmin;
    }

    @JsonProperty("homephone_country_code")
    public void setHomephoneCountryCode(Integer homephoneCountryCode) {
        this.homephoneCountryCode = homephoneCountryCode;
    }

    @JsonProperty("homephone_country_name")
    public void setHomephoneCountryName(String homephoneCountryName) {
        this.homephoneCountryName = homephoneCountryName;
    }

    @JsonProperty("homephone_e164_format")
    public void setHomephoneE164Format(String homephoneE164Format) {
        this.homephoneE164Format = homephoneE164Format;
    }

    @JsonProperty("homephone_phone_number")
    public void setHomephonePhoneNumber(String homephonePhoneNumber) {
        this.homephonePhoneNumber = homephonePhoneNumber;
    }

    @JsonProperty("_id")
    public void setId(Id id) {
        // Stores the Id exactly as passed. IDConvertor only takes part when Jackson deserializes
        // _id, so direct Java callers must supply a ready Id, and getKey needs it non-null.
        this.id = id;
    }

    @JsonProperty("ims_admin")
    public void setImsAdmin(String imsAdmin) {
        this.imsAdmin = imsAdmin;
    }

    @JsonProperty("is_account_super_admin")
    public void setIsAccountSuperAdmin(String isAccountSuperAdmin) {
        this.isAccountSuperAdmin = isAccountSuperAdmin;
    }

    @JsonProperty("is_contact")
    public void setIsContact(String isContact) {
        this.isContact = isContact;
    }

    @JsonProperty("is_deleted")
    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    @JsonProperty("is_invited")
    public void setIsInvited(String isInvited) {
        this.isInvited = isInvited;
    }

    @JsonProperty("job_title")
    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    @JsonProperty("language")
    public void setLanguage(String language) {
        this.language = language;
    }

    @JsonProperty("last_login")
    public void setLastLogin(String lastLogin) {
        // The login and logout times are plain Strings with no converter, unlike updated_on, so
        // they keep whatever text format the source used.
        this.lastLogin = lastLogin;
    }

    @JsonProperty("last_logout")
    public void setLastLogout(String lastLogout) {
        this.lastLogout = lastLogout;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("lastactivity")
    public void setLastactivity(String lastactivity) {
        this.lastactivity = lastactivity;
    }

    @JsonProperty("lnf_admin")
    public void setLnfAdmin(String lnfAdmin) {
        this.lnfAdmin = lnfAdmin;
    }

    @JsonProperty("login_status")
    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    @JsonProperty("low_credits_notify_method")
    public void setLowCreditsNotifyMethod(String lowCreditsNotifyMethod) {
        this.lowCreditsNotifyMethod = lowCreditsNotifyMethod;
    }

    @JsonProperty("migration_id")
    public void setMigrationId(String migrationId) {
        this.migrationId = migrationId;
    }

    @JsonProperty("non_rollover_credits")
    public void setNonRolloverCredits(String nonRolloverCredits) {
        this.nonRolloverCredits = nonRolloverCredits;
    }

    @JsonProperty("notes")
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @JsonProperty("overtime_labor_rate")
    public void setOvertimeLaborRate(String overtimeLaborRate) {
        this.overtimeLaborRate = overtimeLaborRate;
    }

    @JsonProperty("permission_group_id")
    public void setPermissionGroupId(String permissionGroupId) {
        this.permissionGroupId = permissionGroupId;
    }

    @JsonProperty("permission_group_name")
    public void setPermissionGroupName(String permissionGroupName) {
        this.permissionGroupName = permissionGroupName;
    }

    @JsonProperty("permissions")
    public void setPermissions(List<Permission> permissions) {
        // Stores the reference unchanged. The Permission objects are owned jointly with the
        // caller, which can mutate them after this call.
        this.permissions = permissions;
    }

    @JsonProperty("photo")
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @JsonProperty("receive_notifications")
    public void setReceiveNotifications(String receiveNotifications) {
        this.receiveNotifications = receiveNotifications;
    }

    @JsonProperty("regular_labor_rate")
    public void setRegularLaborRate(String regularLaborRate) {
        this.regularLaborRate = regularLaborRate;
    }

    @JsonProperty("request_tracker_admin")
    public void setRequestTrackerAdmin(String requestTrackerAdmin) {
        this.requestTrackerAdmin = requestTrackerAdmin;
    }

    @JsonProperty("reset_password")
    public void setResetPassword(String resetPassword) {
        this.resetPassword = resetPassword;
    }

    @JsonProperty("speaker_status")
    public void setSpeakerStatus(String speakerStatus) {
        this.speakerStatus = speakerStatus;
    }

    @JsonProperty("state")
    public void setState(String state) {
        this.state = state;
    }

    @JsonProperty("system_status")
    public void setSystemStatus(String systemStatus) {
        this.systemStatus = systemStatus;
    }

    @JsonProperty("task_manager_admin")
    public void setTaskManagerAdmin(String taskManagerAdmin) {
        this.taskManagerAdmin = taskManagerAdmin;
    }

    @JsonProperty("time_format")
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    @JsonProperty("timezone_id")
    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    @JsonProperty("timezone_name")
    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    @JsonProperty("trackpad_id")
    public void setTrackpadId(Integer trackpadId) {
        this.trackpadId = trackpadId;
    }

    @JsonProperty("trackpad_name")
    public void setTrackpadName(String trackpadName) {
        this.trackpadName = trackpadName;
    }

    @JsonProperty("updated_by")
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    @JsonProperty("updated_by_id")
    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    @JsonProperty("updated_on")
    public void setUpdatedOn(String updatedOn) {
        // A direct call bypasses DateConverter, so the text stored here is not normalized the way
        // deserialized updated_on values are.
        this.updatedOn = updatedOn;
    }

    @JsonProperty("workphone_country_code")
    public void setWorkphoneCountryCode(Integer workphoneCountryCode) {
        // Accepts null, which NON_NULL then omits on output. No range check is applied to the
        // code.
        this.workphoneCountryCode = workphoneCountryCode;
    }

    @JsonProperty("workphone_country_name")
    public void setWorkphoneCountryName(String workphoneCountryName) {
        this.workphoneCountryName = workphoneCountryName;
    }

    @JsonProperty("workphone_e164_format")
    public void setWorkphoneE164Format(String workphoneE164Format) {
        this.workphoneE164Format = workphoneE164Format;
    }

    @JsonProperty("workphone_phone_number")
    public void setWorkphonePhoneNumber(String workphonePhoneNumber) {
        this.workphonePhoneNumber = workphonePhoneNumber;
    }

    @JsonProperty("zip")
    public void setZip(String zip) {
        // Kept as a String, so a value like 01234 keeps its leading zero, which an Integer field
        // would drop.
        this.zip = zip;
    }

}
