/*
 * Maps each module's permission list to one upper-case JSON key: COMMON, IMS, CMMS, LNF,
 * CONVERSATIONS, TASK_MANAGER, ACTIVITY_LOG and REQUEST_TRACKER. Each field and its accessors are
 * annotated with the same key. Every list starts null and NON_NULL leaves null lists out when
 * writing, so a module missing from the input stays null and is missing again from the output;
 * callers must check for null before iterating. There is no catch-all setter, so a module key
 * other than these eight is not stored; whether reading then fails depends on how the ObjectMapper
 * treats unknown properties.
 */
package com.cyvino.communicator.data.loginData.subscriptionModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * No property order is declared, so written key order follows Jackson's default rather than any
 * fixed module order.
 */
@JsonInclude (JsonInclude.Include.NON_NULL)

public class UserModulePermissions {
    @JsonProperty ("COMMON")
    private List<String> common         = null;
    @JsonProperty ("IMS")
    private List<String> ims            = null;
    @JsonProperty ("CMMS")
    private List<String> cmms           = null;
    @JsonProperty ("LNF")
    private List<String> lnf            = null;
    @JsonProperty ("CONVERSATIONS")
    private List<String> conversations  = null;
    @JsonProperty ("TASK_MANAGER")
    private List<String> taskManager    = null;
    @JsonProperty ("ACTIVITY_LOG")
    private List<String> activityLog    = null;
    @JsonProperty ("REQUEST_TRACKER")
    private List<String> requestTracker = null;

    @JsonProperty ("ACTIVITY_LOG")
    public List<String> getActivityLog() {
        return activityLog;
    }

    @JsonProperty ("CMMS")
    public List<String> getCmms() {
        return cmms;
    }

    @JsonProperty ("COMMON")
    public List<String> getCommon() {
        return common;
    }

    @JsonProperty ("CONVERSATIONS")
    public List<String> getConversations() {
        return conversations;
    }

    @JsonProperty ("IMS")
    public List<String> getIms() {
        return ims;
    }

    @JsonProperty ("LNF")
    public List<String> getLnf() {
        return lnf;
    }

    @JsonProperty ("REQUEST_TRACKER")
    public List<String> getRequestTracker() {
        return requestTracker;
    }

    @JsonProperty ("TASK_MANAGER")
    public List<String> getTaskManager() {
        return taskManager;
    }

    @JsonProperty ("ACTIVITY_LOG")
    public void setActivityLog(List<String> activityLog) {
        this.activityLog = activityLog;
    }

    @JsonProperty ("CMMS")
    public void setCmms(List<String> cmms) {
        this.cmms = cmms;
    }

    @JsonProperty ("COMMON")
    public void setCommon(List<String> common) {
        this.common = common;
    }

    @JsonProperty ("CONVERSATIONS")
    public void setConversations(List<String> conversations) {
        this.conversations = conversations;
    }

    @JsonProperty ("IMS")
    public void setIms(List<String> ims) {
        this.ims = ims;
    }

    @JsonProperty ("LNF")
    public void setLnf(List<String> lnf) {
        this.lnf = lnf;
    }

    @JsonProperty ("REQUEST_TRACKER")
    public void setRequestTracker(List<String> requestTracker) {
        this.requestTracker = requestTracker;
    }

    @JsonProperty ("TASK_MANAGER")
    public void setTaskManager(List<String> taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public String toString() {
        // Prints all eight lists in declaration order; a module that was never set prints as null.
        return "UserModulePermissions{" + "common=" + common + ", ims=" + ims + ", cmms=" + cmms + ", lnf=" + lnf + ", conversations=" + conversations + ", taskManager=" + taskManager + ", activityLog=" + activityLog + ", requestTracker=" + requestTracker + '}';
    }
}
