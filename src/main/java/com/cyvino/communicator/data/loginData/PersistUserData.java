/*
 * Holds the current session's selections (event, device facility, device and flags) and three
 * facility lists in one shared object reached through getInstance. Fields start as null, zero or
 * empty lists, and setters store what they are given, lists included, without copying.
 * resetInstance drops the shared object, so the next getInstance call creates a fresh one with
 * those defaults.
 */
package com.cyvino.communicator.data.loginData;

import com.cyvino.communicator.data.accountFacilities.models.Facility;

import java.util.ArrayList;
import java.util.List;

public class PersistUserData {
   /**
    * Created lazily by getInstance and cleared by resetInstance; references obtained earlier keep
    * pointing at the old object.
    */
   private static PersistUserData instance;
    private int eventMode;
    private String accountFacilityID;
    private String deviceGrabAndGo;
    private String deviceID;
    private String grabAndGo;
    private String selectedEventID;
    private String selectedEventName;
    private String selectedEventStartTime;
    private String selectedEventTypeID;
    private String selectedEventTypeName;
    private String selectedFacilityModuleIds;
    private String selectedDeviceFacilityID;
    private String selectedDeviceFacilityName;
    private String selectedDeviceFacilityICountry;



    /**
     * These lists start empty rather than null, so readers can iterate them before any setter
     * runs; passing null to a setter removes that guarantee.
     */
    private ArrayList<Facility> accountFacilities = new ArrayList<>();
    private List<Facility> deviceFacilities = new ArrayList<>();
    private ArrayList<Facility> userRTLFacilities = new ArrayList<>();


    /**
     * Public, so new PersistUserData() makes a separate object that getInstance never returns.
     */
    public PersistUserData() {
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls build only one object.
     */
    public static PersistUserData getInstance() {
        synchronized (PersistUserData.class) {
            if (instance == null) {
                instance = new PersistUserData();
            }
        }
        return instance;
    }


    public ArrayList<Facility> getAccountFacilities() {
        return accountFacilities;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here too.
     */
    public void setAccountFacilities(ArrayList<Facility> accountFacilities) {
        this.accountFacilities = accountFacilities;
    }

    public ArrayList<Facility> getUserRTLFacilities() {
        return userRTLFacilities;
    }

    public void setUserRTLFacilities(ArrayList<Facility> userRTLFacilities) {
        this.userRTLFacilities = userRTLFacilities;
    }

    public String getAccountFacilityID() {
        return accountFacilityID;
    }

    public void setAccountFacilityID(String accountFacilityID) {
        this.accountFacilityID = accountFacilityID;
    }

    public List<Facility> getDeviceFacilities() {
        return deviceFacilities;
    }

    public void setDeviceFacilities(List<Facility> deviceFacilities) {
        this.deviceFacilities = deviceFacilities;
    }

    /**
     * Zero until setEventMode is called.
     */
    public int getEventMode() {
        return eventMode;
    }

    public void setEventMode(int eventMode) {
        this.eventMode = eventMode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceGrabAndGo() {
        return deviceGrabAndGo;
    }

    public void setDeviceGrabAndGo(String deviceGrabAndGo) {
        this.deviceGrabAndGo = deviceGrabAndGo;
    }

    public String getGrabAndGo() {
        return grabAndGo;
    }

    public void setGrabAndGo(String grabAndGo) {
        this.grabAndGo = grabAndGo;
    }

    public String getSelectedEventID() {
        return selectedEventID;
    }

    public void setSelectedEventID(String selectedEventID) {
        this.selectedEventID = selectedEventID;
    }

    public String getSelectedEventName() {
        return selectedEventName;
    }

    public void setSelectedEventName(String selectedEventName) {
        this.selectedEventName = selectedEventName;
    }

    public String getSelectedEventTypeID() {
        return selectedEventTypeID;
    }

    public void setSelectedEventTypeID(String selectedEventTypeID) {
        this.selectedEventTypeID = selectedEventTypeID;
    }

    public String getSelectedEventTypeName() {
        return selectedEventTypeName;
    }

    public void setSelectedEventTypeName(String selectedEventTypeName) {
        this.selectedEventTypeName = selectedEventTypeName;
    }

    public String getSelectedFacilityModuleIds() {
        return selectedFacilityModuleIds;
    }

    public void setSelectedFacilityModuleIds(String selectedFacilityModuleIds) {
        this.selectedFacilityModuleIds = selectedFacilityModuleIds;
    }

    public String getSelectedDeviceFacilityID() {
        return selectedDeviceFacilityID;
    }

    public void setSelectedDeviceFacilityID(String selectedDeviceFacilityID) {
        this.selectedDeviceFacilityID = selectedDeviceFacilityID;
    }

    public String getSelectedDeviceFacilityName() {
        return selectedDeviceFacilityName;
    }

    public void setSelectedDeviceFacilityName(String selectedDeviceFacilityName) {
        this.selectedDeviceFacilityName = selectedDeviceFacilityName;
    }

    public String getSelectedDeviceFacilityICountry() {
        return selectedDeviceFacilityICountry;
    }

    public void setSelectedEventStartTime(String selectedEventStartTime) {
        this.selectedEventStartTime = selectedEventStartTime;
    }

    public String getSelectedEventStartTime() {
        return selectedEventStartTime;
    }

    public void setSelectedDeviceFacilityICountry(String selectedDeviceFacilityICountry) {
        this.selectedDeviceFacilityICountry = selectedDeviceFacilityICountry;
    }



    /**
     * An instance method that clears the static field; the object it is called on stays usable by
     * anyone still holding it.
     */
    public void resetInstance() {
        instance = null;
    }

}
