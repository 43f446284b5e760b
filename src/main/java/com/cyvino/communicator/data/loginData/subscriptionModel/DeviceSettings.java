/*
 * Models a device's settings as Jackson-mapped strings, binding snake_case names through
 * @JsonProperty on the fields and accessors. Unlike the other models here, it uses Include.ALWAYS,
 * so unset fields are written as explicit nulls rather than dropped. Unknown input properties are
 * caught by the any-setter into additionalProperties and written back at the top level by the
 * any-getter, which keeps them through a read-then-write cycle.
 */
package com.cyvino.communicator.data.loginData.subscriptionModel;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * ALWAYS puts every declared property in the output even when null; switching to NON_NULL would
 * drop unset settings from the JSON.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "date_format",
        "time_format",
        "grab_and_go",
        "device_to_web",
        "web_to_device",
        "device_user",
        "device_admin"
})
public class DeviceSettings implements Serializable {

    @JsonProperty("date_format")
    private String dateFormat;

    @JsonProperty("time_format")
    private String timeFormat;

    @JsonProperty("grab_and_go")
    private String grabAndGo;

    @JsonProperty("device_to_web")
    private String deviceToWeb;

    @JsonProperty("web_to_device")
    private String webToDevice;

    // Not in the property order list, so this and chat_with_web_users are written after the seven
    // ordered names.
    @JsonProperty("chat_with_devices")
    private String chatWithDevices;

    @JsonProperty("chat_with_web_users")
    private String chatWithWebUsers;

    @JsonProperty("device_user")
    private String deviceUser;

    @JsonProperty("device_admin")
    private String deviceAdmin;

    // Ignored as a property of its own; it starts empty and grows only through
    // setAdditionalProperty or through callers changing the map that the getter returns.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Each entry in the returned map is written as its own top-level property after the declared
    // ones, so the extra names sit beside date_format and the others.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("chat_with_devices")
    public String getChatWithDevices() {
        return chatWithDevices;
    }

    @JsonProperty("chat_with_web_users")
    public String getChatWithWebUsers() {
        return chatWithWebUsers;
    }

    @JsonProperty("date_format")
    public String getDateFormat() {
        return dateFormat;
    }

    @JsonProperty("device_admin")
    public String getDeviceAdmin() {
        return deviceAdmin;
    }

    @JsonProperty("device_to_web")
    public String getDeviceToWeb() {
        return deviceToWeb;
    }

    @JsonProperty("device_user")
    public String getDeviceUser() {
        return deviceUser;
    }

    @JsonProperty("grab_and_go")
    public String getGrabAndGo() {
        return grabAndGo;
    }

    @JsonProperty("time_format")
    public String getTimeFormat() {
        return timeFormat;
    }

    @JsonProperty("web_to_device")
    public String getWebToDevice() {
        return webToDevice;
    }

    // Receives each input property that has no matching field; a later value for the same name
    // replaces the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("chat_with_devices")
    public void setChatWithDevices(String chatWithDevices) {
        this.chatWithDevices = chatWithDevices;
    }

    @JsonProperty("chat_with_web_users")
    public void setChatWithWebUsers(String chatWithWebUsers) {
        this.chatWithWebUsers = chatWithWebUsers;
    }

    @JsonProperty("date_format")
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @JsonProperty("device_admin")
    public void setDeviceAdmin(String deviceAdmin) {
        this.deviceAdmin = deviceAdmin;
    }

    @JsonProperty("device_to_web")
    public void setDeviceToWeb(String deviceToWeb) {
        this.deviceToWeb = deviceToWeb;
    }

    @JsonProperty("device_user")
    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    @JsonProperty("grab_and_go")
    public void setGrabAndGo(String grabAndGo) {
        this.grabAndGo = grabAndGo;
    }

    @JsonProperty("time_format")
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    @JsonProperty("web_to_device")
    public void setWebToDevice(String webToDevice) {
        this.webToDevice = webToDevice;
    }

    @Override
    public String toString() {
        // Builds logging text only and includes the map of extra properties, so unknown input
        // fields are visible when this object is printed.
        return "Settings{" +
                ", dateFormat='" + dateFormat + '\'' +
                ", timeFormat='" + timeFormat + '\'' +
                ", grabAndGo='" + grabAndGo + '\'' +
                ", deviceToWeb='" + deviceToWeb + '\'' +
                ", webToDevice='" + webToDevice + '\'' +
                ", deviceUser='" + deviceUser + '\'' +
                ", deviceAdmin='" + deviceAdmin + '\'' +
                ", additionalProperties=" + additionalProperties +
                '}';
    }
}
