/*
 * Keeps the app's login, user profile, device, facility, event, chat and filter settings in one
 * private SharedPreferences file, reached through a single process-wide instance.
 * initializeSharedPref must run once before getInstance returns anything but null. Most accessors
 * read or write one key and fall back to a fixed default when the key is absent. A few combine
 * keys: device id and name follow the stored login type, the date-time format joins two formats,
 * and selecting an event clears the ended-event and deleted flags. Filter readers turn stored JSON
 * text back into objects with Jackson and give null when parsing fails.
 */
package com.cyvino.communicator.data.local.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class Pref {

    // String boolean flag
    public static final String IS_FINGERPRINT_DIALOG = "id_fingerprint_dialog";
    /**
     * These key strings are public so code outside the class can use the same text. The two
     * fingerprint keys have accessors below. The REMEMBER_ keys have none here and can only be
     * reached through the generic string accessors.
     */
    public static final String IS_FINGERPRINT_ON = "id_fingerprint_on";
    public static final String REMEMBER_PASSWORD_FOR_FINGERPRINT = "remember_password_offline";
    public static final String REMEMBER_USERNAME = "remember_username";
    public static final String REMEMBER_USERNAME_FOR_FINGERPRINT = "remember_username_offline";
    /**
     * Holds the one shared instance. It stays null until initializeSharedPref runs, and
     * getInstance hands it out unchanged.
     */
    private static Pref sharedPrefInstance;
    /**
     * Each private key field holds the name under which a value is saved on disk. Editing the text
     * in the constructor orphans whatever older installs stored under the previous name, so such
     * values read back as their defaults.
     */
    private final String ACCOUNT_ID;
    private final String ACCOUNT_NAME;
    private final String FACILITY_COUNTRY;
    private final String DEVICE_FACILITY_ID;
    private final String PREVIOUS_FACILITY_ID;
    private final String ACCESS_TOKEN;
    private final String USER_ID;
    private final String LOGIN_USERNAME;
    private final String LOGIN_PASSWORD;
    private final String USER_LOGIN_TYPE;
    private final String NFL_FAN_CONDUCT;
    private final String USER_DATE_FORMAT;
    private final String USER_DATE_TIMEZONE;
    private final String USER_TEMPERATURE_FORMAT;
    private final String USER_TIME_FORMAT;
    private final String NEW_INSTALLATION_AUTHENTICATED;
    private final String SELECTED_EVENT_ID;
    private final String SELECTED_EVENT_START_TIME;
    private final String SELECTED_EVENT_NAME;
    private final String SELECTED_EVENT_TYPE_ID;
    private final String SELECTED_EVENT_TYPE_NAME;
    private final String DEVICE_FACILITY_NAME;
    private final String ADMIN_DEVICE_NAME;
    private final String OPERATOR_DEVICE_NAME;
    private final String ADMIN_DEVICE_ID;
    private final String OPERATOR_DEVICE_ID;
    private final String DEVICE_LOGGED_IN_STATUS;
    private final String USER_PROFILE_PHOTO;
    private final String GRAB_AND_GO;
    private final String DEVICE_GRAB_AND_GO;
    private final String CHAT_WITH_DEVICES;
    private final String CHAT_WITH_WEB_USERS;
    private final String DEVICE_TYPE;
    private final String DEVICE_STATUS;
    private final String WEB_USER_FACILITY_COUNT;
    private final String EVENT_MODE;
    private final String EVENT_MODE_PERMISSION;
    private final String EVENT_MODE_PERMISSION_247;
    private final String ACTIVATED_EVENT_MARKER;
    private final String ACTIVATED_EVENT_MARKER_NAME;
    private final String ACTIVATED_EVENT_MARKER_ID;
    private final String USER_PROFILE_PICTURE;
    private final String USER_FIRST_NAME;
    private final String USER_LAST_NAME;
    private final String USER_FULL_NAME;
    private final String IS_ZIP_DOWNLOAD_COMPLETED;
    private final String IS_GRID_COLUMN_SETTINGS_CHANGED;
    private final String SELECTED_FILTERS_DATA;
    private final String FORM_LIST_CHOICE;
    private final String MY_ITEMS_INCIDENT_FILTERS;
    private final String TEAM_MANGER_INCIDENT_FILTERS;
    private final String WEB_USER_LOGIN_TYPE;
    private final String USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_INCIDENT;
    private final String USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_REQUEST;
    private final String COMMUNICATOR_TEAM_MANAGER_FOR_IDS_LIST;
    private final String CHAT_SETTINGS;
    private final String AP_LAST_UPDATED_ON_DATE;
    private final String WEATHER;
    private final String FIRE_BASE_TOKEN;
    private final String DEFAULT_ISO;
    private final String IS_MESSAGE_LOAD_FIRST_TIME;
    private final String IS_DEVICE_INFO_SHARED;
    private final String AP_MEDIA_SYNC;
    private final String ADMIN_FOR = "";
    private final String IS_EVENT_END_ALERT_DISMISSED;
    private final String EVENT_ENDED_ID;
    private final String IS_EVENT_DELETED;
    private final String APP_FOREGROUND_BACKGROUND_STATE;
    private final String APP_VERSION;
    private final String IS_LOCATION_SECTION_LINKING;
    private final String LAST_MESSAGE_ID;
    private final String SELECTED_FACILITY_MODULE_IDs;
    private final String LATEST_MESSAGE_DATE;
    /**
     * Every accessor goes through this one preferences object, so all keys, including those passed
     * to the generic get/put methods, share one namespace.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Private so instances come only from initializeSharedPref. It sets every key name and then
     * opens the preferences file.
     */
    private Pref(Context context) {
        ACCOUNT_ID = "account_id";
        ACCOUNT_NAME = "account_name";
        FACILITY_COUNTRY = "FACILITY_COUNTRY";
        DEVICE_FACILITY_ID = "device_facility_id";
        // The saved key text is "FACILITY_ID", not a name built from the field, so other code
        // reading that raw key reaches this value.
        PREVIOUS_FACILITY_ID = "FACILITY_ID";
        ACCESS_TOKEN = "access_token";
        USER_ID = "user_id";
        LOGIN_USERNAME = "login_username";
        LOGIN_PASSWORD = "login_password";
        USER_LOGIN_TYPE = "user_login_type";
        NFL_FAN_CONDUCT = "nfl_fan_conduct";
        USER_DATE_FORMAT = "user_date_format";
        USER_DATE_TIMEZONE = "user_time_zone";
        USER_TEMPERATURE_FORMAT = "user_temperature_format";
        USER_TIME_FORMAT = "user_time_format";
        NEW_INSTALLATION_AUTHENTICATED = "is_installation_authenticated";
        SELECTED_EVENT_ID = "selected_event_id";
        SELECTED_EVENT_START_TIME = "selected_event_start_time";
        SELECTED_EVENT_NAME = "selected_event_NAME";
        SELECTED_EVENT_TYPE_ID = "selected_event_type_id";
        SELECTED_EVENT_TYPE_NAME = "selected_event_type_name";
        DEVICE_FACILITY_NAME = "device_facility_name";
        ADMIN_DEVICE_NAME = "admin_device_name";
        OPERATOR_DEVICE_NAME = "operator_device_name";
        ADMIN_DEVICE_ID = "admin_device_id";
        OPERATOR_DEVICE_ID = "operator_device_id";
        DEVICE_LOGGED_IN_STATUS = "device_logged_in_status";
        USER_PROFILE_PHOTO = "user_profile_photo";
        GRAB_AND_GO = "grab_and_go";
        DEVICE_GRAB_AND_GO = "device_grab_and_go";
        CHAT_WITH_DEVICES = "chat_with_devices";
        CHAT_WITH_WEB_USERS = "chat_with_web_users";
        DEVICE_TYPE = "device_type";
        DEVICE_STATUS = "device_status";
        WEB_USER_FACILITY_COUNT = "web_user_facility_count";
        EVENT_MODE = "event_mode";
        EVENT_MODE_PERMISSION = "EVENT_MODE_PERMISSION";
        EVENT_MODE_PERMISSION_247 = "EVENT_MODE_PERMISSION_247";
        ACTIVATED_EVENT_MARKER = "activated_event_marker";
        ACTIVATED_EVENT_MARKER_NAME = "activated_event_marker_name";
        ACTIVATED_EVENT_MARKER_ID = "activated_event_marker_id";
        USER_PROFILE_PICTURE = "user_profile_picture";
        USER_FIRST_NAME = "user_first_name";
        USER_LAST_NAME = "user_last_name";
        USER_FULL_NAME = "user_full_name";
        IS_ZIP_DOWNLOAD_COMPLETED = "is_zip_download_completed";
        IS_GRID_COLUMN_SETTINGS_CHANGED = "is_grid_column_settings_changed";
        SELECTED_FILTERS_DATA = "SELECTED_FILTERS_DATA";
        FORM_LIST_CHOICE = "FORM_LIST_CHOICE";
        MY_ITEMS_INCIDENT_FILTERS = "MY_ITEMS_INCIDENT_FILTERS";
        TEAM_MANGER_INCIDENT_FILTERS = "TEAM_MANGER_INCIDENT_FILTERS";
        WEB_USER_LOGIN_TYPE = "web_user_login_type";
        USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_INCIDENT = "USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_INCIDENT";
        USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_REQUEST = "USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_REQUEST";
        COMMUNICATOR_TEAM_MANAGER_FOR_IDS_LIST = "communicator_team_manager_for_ids_list";
        CHAT_SETTINGS = "chat_settings";
        AP_LAST_UPDATED_ON_DATE = "ap_last_updated_on_date";
        WEATHER = "weather";
        FIRE_BASE_TOKEN = "FIRE_BASE_TOKEN";
        DEFAULT_ISO = "defaultISO";
        IS_MESSAGE_LOAD_FIRST_TIME = "is_messages_load_first_time";
        IS_DEVICE_INFO_SHARED = "is_device_info_shared";
        AP_MEDIA_SYNC = "ap_media_sync";
        IS_EVENT_END_ALERT_DISMISSED = "IS_EVENT_END_ALERT_DISMISSED";
        EVENT_ENDED_ID = "EVENT_ENDED_ID";
        IS_EVENT_DELETED = "IS_EVENT_DELETED";
        APP_FOREGROUND_BACKGROUND_STATE = "APP_FOREGROUND_BACKGROUND_STATE";
        APP_VERSION = "APP_VERSION";
        IS_LOCATION_SECTION_LINKING = "is_location_section_linking";
        // The key text is MESSAGE_LAST_FETCH_ID, which differs from the field name; only the text
        // matters for stored data.
        LAST_MESSAGE_ID = "MESSAGE_LAST_FETCH_ID";
        SELECTED_FACILITY_MODULE_IDs = "selected_facility_module_ids";
        LATEST_MESSAGE_DATE = "LATEST_MESSAGE_DATE"; //Message latest date
        // The application context is used, so the long-lived singleton never keeps an Activity or
        // other short-lived context reachable.
        this.mSharedPreferences = context.getApplicationContext()
                .getSharedPreferences("pref247software", Context.MODE_PRIVATE);
    }

    /**
     * Returns null if initializeSharedPref has not been called yet, so callers that run before it
     * would fail on the first accessor call.
     */
    public static Pref getInstance() {
        return sharedPrefInstance;
    }

    /**
     * Only the first call creates the instance; later calls are ignored, and so is the context
     * they pass.
     */
    public static void initializeSharedPref(Context context) {
        if (sharedPrefInstance == null) {
            sharedPrefInstance = new Pref(context);
        }
    }

    /**
     * Removes every key in the file, not just session data. That includes the fingerprint flags,
     * sound and vibrate settings, saved filters and anything written through putString, putInt or
     * putLong.
     */
    public void clearSharedPreferences() {
        mSharedPreferences.edit().clear().apply();
    }

    public String geDevicetGrabAndGo() {
        return mSharedPreferences.getString(DEVICE_GRAB_AND_GO, "");
    }

    public String getAPLastUpdatedOnDate() {
        return mSharedPreferences.getString(AP_LAST_UPDATED_ON_DATE, "");
    }

    /**
     * Defaults to the text "0" rather than empty, so callers comparing against "0" treat a
     * never-set value the same as an explicit "0".
     */
    public String getAPMediaSync() {
        return mSharedPreferences.getString(AP_MEDIA_SYNC, "0");
    }

    public String getAccessToken() {
        return mSharedPreferences.getString(ACCESS_TOKEN, "");
    }

    public String getAccountId() {
        return mSharedPreferences.getString(ACCOUNT_ID, "");
    }

    public String getAccountName() {
        return mSharedPreferences.getString(ACCOUNT_NAME, "");
    }

    public String getActivatedEventMarker() {
        return mSharedPreferences.getString(ACTIVATED_EVENT_MARKER, "");
    }

    public String getActivatedEventMarkerId() {
        return mSharedPreferences.getString(ACTIVATED_EVENT_MARKER_ID, "");
    }

    public String getActivatedEventMarkerName() {
        return mSharedPreferences.getString(ACTIVATED_EVENT_MARKER_NAME, "");
    }

    /**
     * The set comes straight from SharedPreferences. Under the Android contract callers must not
     * modify it; to change the stored value, write a new set through setAdminFor.
     */
    public Set<String> getAdminFor() {
        return mSharedPreferences.getStringSet(ADMIN_FOR, new HashSet<>());
    }

    /**
     * This key is a literal rather than a field, so the same text must be used in
     * setAdvanceEditorViewPermission. The value is a string defaulting to "0", not a boolean.
     */
    public String getAdvanceEditorViewPermission() {
        return mSharedPreferences.getString("CAN_VIEW_ADVANCE_EDITOR", "0");
    }

    /**
     * -1 marks "never stored". isAppUpdated relies on that value and also checks whether the key
     * exists at all.
     */
    public int getAppVersion() {
        return mSharedPreferences.getInt(APP_VERSION, -1);
    }

    /**
     * Same contract as getAdminFor: do not modify the returned set in place, write a replacement
     * through putChatSettings.
     */
    public Set<String> getChatSettings() {
        return mSharedPreferences.getStringSet(CHAT_SETTINGS, new HashSet<>());
    }

    public String getChatWithDevice() {
        return mSharedPreferences.getString(CHAT_WITH_DEVICES, "");
    }

    public String getChatWithWebUser() {
        return mSharedPreferences.getString(CHAT_WITH_WEB_USERS, "");
    }

    /**
     * A missing key gives a null set, which becomes an empty list here, so callers never get null.
     * Order follows the set's iteration and is not the order in which the ids were saved.
     */
    public ArrayList<String> getCommunicatorTeamManagerForIdsList() {
        Set<String> communicatorTeamManagerForIdsList = mSharedPreferences.getStringSet(COMMUNICATOR_TEAM_MANAGER_FOR_IDS_LIST, null);
        ArrayList<String> list = new ArrayList<>();
        if (communicatorTeamManagerForIdsList != null) {
            list = new ArrayList<>(communicatorTeamManagerForIdsList);
        }
        return list;
    }

    /**
     * Get Device ID on the base of User Login Type
     */
    public String getDeviceID() {
        // The match is exact and case-sensitive. Only the stored text "Administrator" selects the
        // admin key; any other value, including an empty or missing login type, reads the operator
        // key.
        if (mSharedPreferences.getString(USER_LOGIN_TYPE, "").equals("Administrator")) {
            return mSharedPreferences.getString(ADMIN_DEVICE_ID, "");
        } else {
            return mSharedPreferences.getString(OPERATOR_DEVICE_ID, "");
        }
    }

    /**
     * Get Device Name on the base of User Login Type
     */
    public String getDeviceName() {
        // Picks a key the same way getDeviceID does. An unknown login type therefore reads the
        // operator name, even though setDeviceName writes nothing for that case.
        if (mSharedPreferences.getString(USER_LOGIN_TYPE, "").equals("Administrator")) {
            return mSharedPreferences.getString(ADMIN_DEVICE_NAME, "");
        } else {
            return mSharedPreferences.getString(OPERATOR_DEVICE_NAME, "");
        }
    }

    public String getDeviceStatus() {
        return mSharedPreferences.getString(DEVICE_STATUS, "");
    }

    public String getDeviceType() {
        return mSharedPreferences.getString(DEVICE_TYPE, "");
    }

    public int getEventMode() {
        return mSharedPreferences.getInt(EVENT_MODE, 0);
    }

    public boolean getEventModePermission() {
        return mSharedPreferences.getBoolean(EVENT_MODE_PERMISSION, false);
    }

    public boolean getEventModePermission247() {
        return mSharedPreferences.getBoolean(EVENT_MODE_PERMISSION_247, false);
    }

    public String getFacilityCountry() {
        return mSharedPreferences.getString(FACILITY_COUNTRY, "");
    }

    public String getFacilityCountryDefaultISO() {
        return mSharedPreferences.getString(DEFAULT_ISO, "");
    }

    /**
     * Unlike most string getters this defaults to null, so callers must null-check before using
     * the token.
     */
    public String getFirebaseToken() {
        return mSharedPreferences.getString(FIRE_BASE_TOKEN, null);
    }

    public String getGrabAndGo() {
        return mSharedPreferences.getString(GRAB_AND_GO, "");
    }

    /**
     * Works with any key in the shared file and returns 0 when it is absent. A stored value of a
     * different type under the same key makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * Id of the last fetched message, or blank if none is stored
     */
    public String getLastMessageId() {
        return mSharedPreferences.getString(LAST_MESSAGE_ID, "");
    }

    public String getLatestMessageDate() {
        return mSharedPreferences.getString(LATEST_MESSAGE_DATE, "");
    }

    /**
     * Reads the JSON text saved by setListChoice and parses it as a map. If parsing throws
     * IOException, the trace is printed and null is returned, so callers must handle null.
     */
    public HashMap<String, String> getListChoice() {
        HashMap<String, String> hashMap = null;
        try {
            String jsonSubmissionPart = mSharedPreferences.getString(FORM_LIST_CHOICE, "");

            ObjectMapper mapper = new ObjectMapper();
            mapper.enableDefaultTyping();
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            hashMap = mapper.readValue(jsonSubmissionPart, HashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public String getLoginPassword() {
        return mSharedPreferences.getString(LOGIN_PASSWORD, "");
    }

    public String getLoginUserName() {
        return mSharedPreferences.getString(LOGIN_USERNAME, "");
    }

    /**
     * Returns 0 for a missing key. Like getInt, it shares keys with every other accessor in the
     * file.
     */
    public long getLong(String key) {
        return mSharedPreferences.getLong(key, 0);
    }

    public boolean getMessageLoadFirstTime() {
        return mSharedPreferences.getBoolean(IS_MESSAGE_LOAD_FIRST_TIME, false);
    }

    /**
     * Parses the JSON saved by setMyItemsIncidentFilters into a FiltersEntity. On IOException the
     * trace is printed and null is returned. With ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, empty-string
     * fields inside the JSON that map to objects become null instead of failing.
     */
    public FiltersEntity getMyItemsIncidentFilters() {
        FiltersEntity selectedFiltersData = null;
        try {
            String filterData = mSharedPreferences.getString(MY_ITEMS_INCIDENT_FILTERS, "");

            ObjectMapper mapper = new ObjectMapper();
            mapper.enableDefaultTyping();
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            selectedFiltersData = mapper.readValue(filterData, FiltersEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return selectedFiltersData;
    }

    public int getNFLfanConduct() {
        return mSharedPreferences.getInt(NFL_FAN_CONDUCT, 0);
    }

    public boolean getPrefForCheckSettingFingerprintToggle() {
        // Defaults to false, so the fingerprint toggle reads as off until
        // putPrefForCheckSettingFingerprintToggle stores a value.
        return mSharedPreferences.getBoolean(IS_FINGERPRINT_ON, false);

    }

    public boolean getPrefForFingerprintDialogVisible() {
        return mSharedPreferences.getBoolean(IS_FINGERPRINT_DIALOG, false);
    }

    public String getSelectedEventID() {
        return mSharedPreferences.getString(SELECTED_EVENT_ID, "");
    }

    public String getSelectedEventName() {
        return mSharedPreferences.getString(SELECTED_EVENT_NAME, "");
    }

    public String getSelectedEventStartTime() {
        return mSharedPreferences.getString(SELECTED_EVENT_START_TIME, "");
    }

    public String getSelectedEventTypeID() {
        return mSharedPreferences.getString(SELECTED_EVENT_TYPE_ID, "");
    }

    public String getSelectedEventTypeName() {
        return mSharedPreferences.getString(SELECTED_EVENT_TYPE_NAME, "");
    }

    /**
     * The stored text is passed through StringSanitizer.decrypt before it is returned.
     * setSelectedFacilityID stores its argument unchanged, so the value written there must already
     * be in the form decrypt accepts.
     */
    public String getSelectedFacilityID() {
        return StringSanitizer.decrypt(mSharedPreferences.getString(DEVICE_FACILITY_ID, ""));
    }

    public String getSelectedFacilityModuleIds() {
        return mSharedPreferences.getString(SELECTED_FACILITY_MODULE_IDs, "");
    }

    public String getSelectedFacilityName() {
        return mSharedPreferences.getString(DEVICE_FACILITY_NAME, "");
    }

    /**
     * Same parsing path as getMyItemsIncidentFilters, reading the JSON stored by
     * setSelectedFiltersData. A parse failure prints the trace and yields null.
     */
    public FiltersEntity getSelectedFiltersData() {
        FiltersEntity selectedFiltersData = null;

        try {
            String filterData = mSharedPreferences.getString(SELECTED_FILTERS_DATA, "");
            ObjectMapper mapper = new ObjectMapper();
            mapper.enableDefaultTyping();
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            selectedFiltersData = mapper.readValue(filterData, FiltersEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return selectedFiltersData;
    }

    /**
     * Handled like getSelectedFacilityID: the stored text goes through StringSanitizer.decrypt,
     * and setSelectedPreviousFacilityId writes its argument unchanged.
     */
    public String getSelectedPreviousFacilityId() {
        return StringSanitizer.decrypt(mSharedPreferences.getString(PREVIOUS_FACILITY_ID, ""));
    }

    /**
     * The queue name itself is the preference key, matching setQueueFilters, so each queue keeps
     * its own saved filters. A queue name equal to any other key in the file would read that key's
     * value instead.
     */
    public FiltersEntity getSelectedQueueFiltersData(String queueName) {
        FiltersEntity selectedFiltersData = null;
        try {

            ObjectMapper mapper = new ObjectMapper();
            mapper.enableDefaultTyping();
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            selectedFiltersData = mapper.readValue(mSharedPreferences.getString(queueName, ""), FiltersEntity.class);
        } catch (IOException e) {
        }
        // Unlike the other filter readers, a parse failure here is not printed; the caller only
        // sees null.
        return selectedFiltersData;
    }

    public boolean getSoundSettings() {
        // "sound" is a literal key shared with putSoundSettings and defaults to false.
        return mSharedPreferences.getBoolean("sound", false);
    }

    /**
     * Generic string read with an empty-string default. It can read any key, including those
     * behind the named getters.
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    /**
     * Reads the JSON saved by setTeamMangerIncidentFilters through the same Jackson path as the
     * other filter readers, returning null when parsing fails.
     */
    public FiltersEntity getTeamMAngerIncidentFilters() {
        FiltersEntity selectedFiltersData = null;
        try {
            String filterData = mSharedPreferences.getString(TEAM_MANGER_INCIDENT_FILTERS, "");
            ObjectMapper mapper = new ObjectMapper();
            mapper.enableDefaultTyping();
            mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            selectedFiltersData = mapper.readValue(filterData, FiltersEntity.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return selectedFiltersData;
    }

    public String getUserDateFormat() {
        // Falls back to year/month/day when no format was saved. setUserDateFormat replaces it.
        return mSharedPreferences.getString(USER_DATE_FORMAT, "yyyy/MM/dd");
    }

    public String getUserDateTimeFormat() {
        // Joins the two formats with one space. With neither saved this gives "yyyy/MM/dd
        // HH:mm:ss"; after setUserTimeFormat("12") it gives "yyyy/MM/dd hh:mm:ss aa".
        return getUserDateFormat() + " " + getUserTimeFormat();
    }

    public String getUserFirstName() {
        return mSharedPreferences.getString(USER_FIRST_NAME, "");
    }

    /**
     * Builds the name from the separate first and last name keys written by
     * setUserFullName(firstName, lastName), not from the single key used for the trackpad.
     */
    public String getUserFullName() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mSharedPreferences.getString(USER_FIRST_NAME, ""))
                .append(" ")
                .append(mSharedPreferences.getString(USER_LAST_NAME, ""));

        // The trim only decides whether anything was stored; the untrimmed text is what gets
        // returned. A first name "Kim" with an empty last name gives "Kim " with a trailing space,
        // and two empty names give null instead of a single space.
        if (stringBuilder.toString().trim().length() > 0) {
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * User full name shown on the trackpad
     */
    public String getUserFullNameForTrackpad() {
        // Reads the one-string name written by setUserFullName(fullName). It is separate from
        // getUserFullName and defaults to null.
        return mSharedPreferences.getString(USER_FULL_NAME, null);
    }

    public String getUserId() {
        return mSharedPreferences.getString(USER_ID, "");
    }

    public String getUserLastName() {
        return mSharedPreferences.getString(USER_LAST_NAME, "");
    }

    public String getUserLoginType() {
        return mSharedPreferences.getString(USER_LOGIN_TYPE, "");
    }

    public String getUserPhoto() {
        // Defaults to null, unlike getUserProfilePicture, which reads a different key and defaults
        // to empty.
        return mSharedPreferences.getString(USER_PROFILE_PHOTO, null);
    }

    public String getUserProfilePicture() {
        return mSharedPreferences.getString(USER_PROFILE_PICTURE, "");
    }

    public String getUserTemperatureFormat() {
        // Falls back to "F" when no temperature format has been saved.
        return mSharedPreferences.getString(USER_TEMPERATURE_FORMAT, "F");
    }

    public String getUserTimeFormat() {
        return mSharedPreferences.getString(USER_TIME_FORMAT, "HH:mm:ss");
    }

    public String getUserTimeZone() {
        // The fallback is worked out on every call, so with no stored zone the result follows the
        // device's current default zone ID.
        return mSharedPreferences.getString(USER_DATE_TIMEZONE, TimeZone.getDefault().getID());
    }

    /**
     * Reads the incident department ids. A missing key gives an empty list, and order is whatever
     * the stored set yields.
     */
    public ArrayList<String> getUsersCanViewDepartmentsIDsList() {
        Set<String> usersCanViewDepartmentsIDsList = mSharedPreferences.getStringSet
                (USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_INCIDENT, null);
        ArrayList<String> list = new ArrayList<>();
        if (usersCanViewDepartmentsIDsList != null) {
            list = new ArrayList<>(usersCanViewDepartmentsIDsList);
        }
        return list;
    }

    /**
     * Same as the incident variant, but reads the separate request key written by
     * setUsersCanViewDepartmentsIDsListForRequest.
     */
    public ArrayList<String> getUsersCanViewDepartmentsIDsListRequest() {
        Set<String> usersCanViewDepartmentsIDsList = mSharedPreferences.getStringSet
                (USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_REQUEST, null);
        ArrayList<String> list = new ArrayList<>();
        if (usersCanViewDepartmentsIDsList != null) {
            list = new ArrayList<>(usersCanViewDepartmentsIDsList);
        }
        return list;
    }

    public boolean getVibrateSettings() {
        return mSharedPreferences.getBoolean("vibrate", false);
    }

    public String getWeather() {
        return mSharedPreferences.getString(WEATHER, "");
    }

    public String getWebUserLoginType() {
        return mSharedPreferences.getString(WEB_USER_LOGIN_TYPE, "");
    }

    public boolean isAppInForeground() {
        return mSharedPreferences.getBoolean(APP_FOREGROUND_BACKGROUND_STATE, false);
    }

    public boolean isAppUpdated() {
        // A missing key counts as updated, so a fresh install or a cleared file returns true.
        if (!mSharedPreferences.contains(APP_VERSION)) {
            return true;
        } else {
            // With the key present, a stored -1 or anything below 31 returns true. For example a
            // stored 30 gives true and a stored 31 gives false; once setAppVersion stores 31 or
            // more, this returns false.
            return getAppVersion() == -1 || getAppVersion() < 31;

        }
    }

    public boolean isCurrentEvenEnded() {
        // Compares the selected event id with the stored ended id, ignoring case. Because
        // setSelectedEventID clears the ended id, the two match again only after setEndedEventId
        // is called with that event's id. If both are empty, the result is true.
        return getSelectedEventID().equalsIgnoreCase(mSharedPreferences.getString(EVENT_ENDED_ID, ""));
    }

    public boolean isDeviceInfoShared() {
        return mSharedPreferences.getBoolean(IS_DEVICE_INFO_SHARED, false);
    }

    public boolean isEventDeleted() {
        return mSharedPreferences.getBoolean(IS_EVENT_DELETED, false);
    }

    public boolean isEventEndAlertDismissed() {
        return mSharedPreferences.getBoolean(IS_EVENT_END_ALERT_DISMISSED, false);
    }

    public boolean isGridColumnSettingsChanged() {
        return mSharedPreferences.getBoolean(IS_GRID_COLUMN_SETTINGS_CHANGED, false);
    }

    public boolean isInstallationAuthenticated() {
        return mSharedPreferences.getBoolean(NEW_INSTALLATION_AUTHENTICATED, false);
    }

    public boolean isLoggedInStatusSuccessful() {
        return mSharedPreferences.getBoolean(DEVICE_LOGGED_IN_STATUS, false);
    }

    public boolean isUserHasOnlyOneFacility() {
        // The key text says "count", but the value is a boolean written by setUserHasOneFacility
        // and defaults to false.
        return mSharedPreferences.getBoolean(WEB_USER_FACILITY_COUNT, false);
    }

    public boolean isZipDownloadCompleted() {
        return mSharedPreferences.getBoolean(IS_ZIP_DOWNLOAD_COMPLETED, false);
    }

    public void putChatSettings(Set<String> set) {
        // Replaces the whole stored set. The passed set should not be changed afterwards, since
        // SharedPreferences may keep a reference to it.
        mSharedPreferences.edit().putStringSet(CHAT_SETTINGS, set).apply();
    }

    public void putInt(String key, int value) {
        // Generic writer for any key. Writing an int under a key that other accessors read as a
        // different type makes those reads throw ClassCastException.
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public void putPrefForCheckSettingFingerprintToggle(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_FINGERPRINT_ON, value).apply();
    }

    public void putPrefForFingerprintDialogVisible(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_FINGERPRINT_DIALOG, value).apply();
    }

    public void putSoundSettings(boolean value) {
        mSharedPreferences.edit().putBoolean("sound", value).apply();
    }

    public void putString(String key, String value) {
        // Generic writer for any key. A key equal to one of the named constants overwrites that
        // setting.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void putVibrateSettings(boolean value) {
        mSharedPreferences.edit().putBoolean("vibrate", value).apply();
    }

    public void setAPLastUpdatedOnDate(String value) {
        mSharedPreferences.edit().putString(AP_LAST_UPDATED_ON_DATE, value).apply();
    }

    public void setAPMediaSync(String value) {
        mSharedPreferences.edit().putString(AP_MEDIA_SYNC, value).apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setAccessToken(String value) {
        // Uses commit, so the token is on disk before the method returns; the other setters use
        // apply, which updates memory at once and writes in the background. The SuppressLint
        // annotation silences the lint warning about commit.
        mSharedPreferences.edit().putString(ACCESS_TOKEN, value).commit();
    }

    public void setAccountId(String value) {
        mSharedPreferences.edit().putString(ACCOUNT_ID, value).apply();
    }

    public void setAccountName(String value) {
        mSharedPreferences.edit().putString(ACCOUNT_NAME, value).apply();
    }

    public void setActivatedEventMarker(String value) {
        mSharedPreferences.edit().putString(ACTIVATED_EVENT_MARKER, value).apply();
    }

    public void setActivatedEventMarkerId(String value) {
        mSharedPreferences.edit().putString(ACTIVATED_EVENT_MARKER_ID, value).apply();
    }

    public void setActivatedEventMarkerName(String value) {
        mSharedPreferences.edit().putString(ACTIVATED_EVENT_MARKER_NAME, value).apply();
    }

    public void setAdminFor(List<String> list) {
        // Copying into a HashSet drops duplicate entries and the list's order. A null list makes
        // addAll throw NullPointerException.
        Set<String> adminFor = new HashSet<>();
        adminFor.addAll(list);
        mSharedPreferences.edit().putStringSet(ADMIN_FOR, adminFor).apply();
    }

    public void setAdvanceEditorViewPermission(String value) {
        mSharedPreferences.edit().putString("CAN_VIEW_ADVANCE_EDITOR", value).apply();
    }

    public void setAppForegroundBackgroundState(boolean value) {
        mSharedPreferences.edit().putBoolean(APP_FOREGROUND_BACKGROUND_STATE, value).apply();
    }

    public void setAppVersion(int version) {
        mSharedPreferences.edit().putInt(APP_VERSION, version).apply();
    }

    public void setChatWithDevice(String value) {
        mSharedPreferences.edit().putString(CHAT_WITH_DEVICES, value).apply();
    }

    public void setChatWithWebUser(String value) {
        mSharedPreferences.edit().putString(CHAT_WITH_WEB_USERS, value).apply();
    }

    public void setCommunicatorTeamManagerForIdsList(ArrayList<String> usersCanViewDepartmentsIDsList) {
        // Converts to a HashSet, so duplicates collapse and order is lost; the getter rebuilds a
        // list in the set's iteration order. A null list makes the HashSet constructor throw
        // NullPointerException.
        Set<String> set = new HashSet<>(usersCanViewDepartmentsIDsList);
        mSharedPreferences.edit().putStringSet(COMMUNICATOR_TEAM_MANAGER_FOR_IDS_LIST, set).apply();
    }

    /**
     * Set Device ID on the base of User Login Type
     */
    public void setDeViceID(String deviceValue) {
        // The exact texts "Administrator" and "Operator" pick which key to write. Any other login
        // type, including none stored, reaches the last branch.
        if (mSharedPreferences.getString(USER_LOGIN_TYPE, "").equals("Administrator")) {
            mSharedPreferences.edit().putString(ADMIN_DEVICE_ID, deviceValue).apply();
        } else if (mSharedPreferences.getString(USER_LOGIN_TYPE, "").equals("Operator")) {
            mSharedPreferences.edit().putString(OPERATOR_DEVICE_ID, deviceValue).apply();
        } else {
            // With an unknown login type the same id goes to both keys, so getDeviceID returns it
            // whatever type is stored later.
            mSharedPreferences.edit().putString(ADMIN_DEVICE_ID, deviceValue).apply();
            mSharedPreferences.edit().putString(OPERATOR_DEVICE_ID, deviceValue).apply();
        }
    }

    public void setDeviceGrabAndGo(String value) {
        mSharedPreferences.edit().putString(DEVICE_GRAB_AND_GO, value).apply();
    }

    /**
     * Set Device Name on the base of User Login Type
     */
    public void setDeviceName(String deviceName) {
        // Only the two exact login types write a name. Any other value leaves both name keys
        // unchanged, unlike setDeViceID, which then writes both.
        if (mSharedPreferences.getString(USER_LOGIN_TYPE, "").equals("Administrator")) {
            mSharedPreferences.edit().putString(ADMIN_DEVICE_NAME, deviceName).apply();
        } else if (mSharedPreferences.getString(USER_LOGIN_TYPE, "").equals("Operator")) {
            mSharedPreferences.edit().putString(OPERATOR_DEVICE_NAME, deviceName).apply();
        }
    }

    public void setDeviceStatus(String value) {
        mSharedPreferences.edit().putString(DEVICE_STATUS, value).apply();
    }

    public void setDeviceType(String value) {
        mSharedPreferences.edit().putString(DEVICE_TYPE, value).apply();
    }

    public void setEndedEventId(String value) {
        // isCurrentEvenEnded compares this id with the selected event id. setSelectedEventID
        // resets it to empty.
        mSharedPreferences.edit().putString(EVENT_ENDED_ID, value).apply();
    }

    public void setEventMode(int value) {
        mSharedPreferences.edit().putInt(EVENT_MODE, value).apply();
    }

    public void setEventModePermission(boolean value) {
        mSharedPreferences.edit().putBoolean(EVENT_MODE_PERMISSION, value).apply();
    }

    public void setEventModePermission_247(boolean value) {
        mSharedPreferences.edit().putBoolean(EVENT_MODE_PERMISSION_247, value).apply();
    }

    public void setFacilityCountry(String value) {
        mSharedPreferences.edit().putString(FACILITY_COUNTRY, value).apply();
    }

    public void setFacilityCountryDefaultISO(String value) {
        mSharedPreferences.edit().putString(DEFAULT_ISO, value).apply();
    }

    /**
     * set Firebase registration token to shared preference
     *
     * @param token Registration token to be set
     */
    public void setFirebaseToken(String token) {
        mSharedPreferences.edit().putString(FIRE_BASE_TOKEN, token).apply();
    }

    public void setGrabAndGo(String value) {
        mSharedPreferences.edit().putString(GRAB_AND_GO, value).apply();
    }

    public void setGridColumnSettingsChanged(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_GRID_COLUMN_SETTINGS_CHANGED, value).apply();
    }

    public void setInstallationAuthenticated(boolean value) {
        mSharedPreferences.edit().putBoolean(NEW_INSTALLATION_AUTHENTICATED, value).apply();
    }

    public void setIsDeviceInfoShared(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_DEVICE_INFO_SHARED, value).apply();
    }

    public void setIsEvenEndAlertDismissed(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_EVENT_END_ALERT_DISMISSED, value).apply();
    }

    public void setIsEventDeleted(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_EVENT_DELETED, value).apply();
    }

    public void setIsZipDownloadCompleted(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_ZIP_DOWNLOAD_COMPLETED, value).apply();
    }

    public void setLastMessageId(String messageId) {
        mSharedPreferences.edit().putString(LAST_MESSAGE_ID, messageId).apply();
    }

    public void setLatestMessageDate(String latestMessageDate) {
        mSharedPreferences.edit().putString(LATEST_MESSAGE_DATE, latestMessageDate).apply();
    }

    public void setListChoice(String value) {
        // Stores raw JSON text. getListChoice parses it each time it is read, so text that does
        // not parse only shows up later as a null result.
        mSharedPreferences.edit().putString(FORM_LIST_CHOICE, value).apply();
    }

    public void setLoggedInStatusSuccessful(boolean value) {
        mSharedPreferences.edit().putBoolean(DEVICE_LOGGED_IN_STATUS, value).apply();
    }

    public void setLoginPassword(String value) {
        mSharedPreferences.edit().putString(LOGIN_PASSWORD, value).apply();
    }

    public void setLoginUserName(String value) {
        mSharedPreferences.edit().putString(LOGIN_USERNAME, value).apply();
    }

    public void setMessageLoadFirstTime(boolean value) {
        mSharedPreferences.edit().putBoolean(IS_MESSAGE_LOAD_FIRST_TIME, value).apply();
    }

    public void setMyItemsIncidentFilters(String jsonFiltersData) {
        // The caller provides ready-made JSON; getMyItemsIncidentFilters parses it into a
        // FiltersEntity when read.
        mSharedPreferences.edit().putString(MY_ITEMS_INCIDENT_FILTERS, jsonFiltersData).apply();
    }

    public void setNFLfanConduct(int value) {
        mSharedPreferences.edit().putInt(NFL_FAN_CONDUCT, value).apply();
    }

    public void setQueueFilters(String jsonFiltersData, String queueName) {
        // The queue name is used directly as the preference key, and getSelectedQueueFiltersData
        // must get the same name to read it back.
        mSharedPreferences.edit().putString(queueName, jsonFiltersData).apply();
    }

    public void setSelectedEventID(String value) {
        // The ended-event id is cleared first, so a previous event's ended state no longer matches
        // through isCurrentEvenEnded.
        setEndedEventId("");
        // Reaches this object through the singleton. That works because the class is only ever
        // created by initializeSharedPref, so getInstance returns this same instance.
        Pref.getInstance().setIsEventDeleted(false);
        mSharedPreferences.edit().putString(SELECTED_EVENT_ID, value).apply();
    }

    public void setSelectedEventName(String value) {
        mSharedPreferences.edit().putString(SELECTED_EVENT_NAME, value).apply();
    }

    public void setSelectedEventStartTime(String value) {
        mSharedPreferences.edit().putString(SELECTED_EVENT_START_TIME, value).apply();
    }

    public void setSelectedEventTypeID(String value) {
        mSharedPreferences.edit().putString(SELECTED_EVENT_TYPE_ID, value).apply();
    }

    public void setSelectedEventTypeName(String value) {
        mSharedPreferences.edit().putString(SELECTED_EVENT_TYPE_NAME, value).apply();
    }

    public void setSelectedFacilityID(String value) {
        // The value is stored exactly as passed; getSelectedFacilityID runs the stored text
        // through StringSanitizer.decrypt when it is read.
        mSharedPreferences.edit().putString(DEVICE_FACILITY_ID, value).apply();
    }

    public void setSelectedFacilityModuleIds(String value) {
        mSharedPreferences.edit().putString(SELECTED_FACILITY_MODULE_IDs, value).apply();
    }

    public void setSelectedFacilityName(String name) {
        mSharedPreferences.edit().putString(DEVICE_FACILITY_NAME, name).apply();
    }

    public void setSelectedFiltersData(String jsonFiltersData) {
        mSharedPreferences.edit().putString(SELECTED_FILTERS_DATA, jsonFiltersData).apply();
    }

    public void setSelectedPreviousFacilityId(String value) {
        // Stored as passed under the "FACILITY_ID" key; getSelectedPreviousFacilityId decrypts it
        // when read.
        mSharedPreferences.edit().putString(PREVIOUS_FACILITY_ID, value).apply();
    }

    public void setTeamMangerIncidentFilters(String jsonFiltersData) {
        // The caller provides JSON text; getTeamMAngerIncidentFilters parses it when read.
        mSharedPreferences.edit().putString(TEAM_MANGER_INCIDENT_FILTERS, jsonFiltersData).apply();
    }

    /**
     * set current user date format
     *
     * @param value date format i.e MM/dd/yyyy
     */
    public void setUserDateFormat(String value) {
        mSharedPreferences.edit().putString(USER_DATE_FORMAT, value).apply();
    }

    public void setUserFullName(String firstName, String lastName) {
        // The two names use separate editors and applies. Each is visible in memory at once, but a
        // reader running between the calls could see the new first name with the old last name.
        mSharedPreferences.edit().putString(USER_FIRST_NAME, firstName).apply();
        mSharedPreferences.edit().putString(USER_LAST_NAME, lastName).apply();
    }

    public void setUserHasOneFacility(boolean value) {
        // Stored as a boolean under the web_user_facility_count key and read back by
        // isUserHasOnlyOneFacility.
        mSharedPreferences.edit().putBoolean(WEB_USER_FACILITY_COUNT, value).apply();
    }

    public void setUserId(String value) {
        mSharedPreferences.edit().putString(USER_ID, value).apply();
    }

    public void setUserLoginType(String deviceType) {
        // Store "Administrator" or "Operator" exactly, since the device id and name methods
        // compare against those texts case-sensitively.
        mSharedPreferences.edit().putString(USER_LOGIN_TYPE, deviceType).apply();
    }

    public void setUserPhoto(String value) {
        mSharedPreferences.edit().putString(USER_PROFILE_PHOTO, value).apply();
    }

    public void setUserProfilePicture(String value) {
        mSharedPreferences.edit().putString(USER_PROFILE_PICTURE, value).apply();
    }

    public void setUserTemperatureFormat(String value) {
        mSharedPreferences.edit().putString(USER_TEMPERATURE_FORMAT, value).apply();
    }

    /**
     * set current user time format
     *
     * @param format "24" stores HH:mm:ss, anything else stores hh:mm:ss aa
     */
    public void setUserTimeFormat(String format) {

        // TextUtils.equals accepts null, so a null format falls to the 12-hour branch instead of
        // throwing.
        if (TextUtils.equals("24", format)) {
            mSharedPreferences.edit().putString(USER_TIME_FORMAT, "HH:mm:ss").apply();
        } else {
            mSharedPreferences.edit().putString(USER_TIME_FORMAT, "hh:mm:ss aa").apply();
        }
    }

    public void setUserTimeZone(String userTimeZone) {
        mSharedPreferences.edit().putString(USER_DATE_TIMEZONE, userTimeZone).apply();
    }

    public void setUsersCanViewDepartmentsIDsList(ArrayList<String> usersCanViewDepartmentsIDsList) {
        // Writes the incident key read by getUsersCanViewDepartmentsIDsList. Duplicates collapse
        // in the HashSet, and a null list throws NullPointerException.
        Set<String> set = new HashSet<>(usersCanViewDepartmentsIDsList);
        mSharedPreferences.edit().putStringSet(USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_INCIDENT, set).apply();
    }

    public void setUsersCanViewDepartmentsIDsListForRequest(ArrayList<String> usersCanViewDepartmentsIDsList) {
        // Writes the request key read by getUsersCanViewDepartmentsIDsListRequest, with the same
        // duplicate and null behavior as the incident variant.
        Set<String> set = new HashSet<>(usersCanViewDepartmentsIDsList);
        mSharedPreferences.edit().putStringSet(USERS_CAN_VIEW_DEPARTMENTS_IDS_LIST_REQUEST, set).apply();
    }

    public void setWeather(String weather) {
        mSharedPreferences.edit().putString(WEATHER, weather).apply();
    }

    public void setWebUserLoginType(String deviceType) {
        mSharedPreferences.edit().putString(WEB_USER_LOGIN_TYPE, deviceType).apply();
    }

    public void setUserFullName(String fullName) {
        // This overload writes only the single full-name key read by getUserFullNameForTrackpad.
        // It does not touch the first and last name keys behind getUserFullName.
        mSharedPreferences.edit().putString(USER_FULL_NAME, fullName).apply();
    }


}
