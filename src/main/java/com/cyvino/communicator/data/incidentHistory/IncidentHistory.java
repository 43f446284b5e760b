/*
 * One entry of an incident's change history: the user who made the change (name and photo), when
 * it was made as a string, and the list of changed fields as IncidentHistoryFields. As an Entity
 * it gives the id as its key and the user name as its value.
 */
package com.cyvino.communicator.data.incidentHistory;

import com.cyvino.communicator.data.local.model.entity.Entity;

import java.util.ArrayList;

public class IncidentHistory extends Entity {

    private long id;
    private String mUserName;
    private String mUserPhoto;
    private String mUpdatedOn;
    /**
     * Starts as an empty list, so the getter returns a usable list even if the setter is never
     * called.
     */
    private ArrayList<IncidentHistoryFields> mArrayListOfIncidentHistoryFields = new ArrayList<>();

    public ArrayList<IncidentHistoryFields> getArrayListOfIncidentHistoryFields() {
        return mArrayListOfIncidentHistoryFields;
    }

    public long getId() {
        return id;
    }

    public String getUpdatedOn() {
        return mUpdatedOn;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserPhoto() {
        return mUserPhoto;
    }

    @Override
    public long getKey() {
        return id;
    }

    @Override
    public String getValue() {
        return mUserName;
    }

    public void setArrayListOfIncidentHistoryFields(ArrayList<IncidentHistoryFields> arrayListOfIncidentHistoryFields) {
        // Stores the caller's list itself, not a copy, so later changes to that list show here;
        // passing null makes the getter return null.
        mArrayListOfIncidentHistoryFields = arrayListOfIncidentHistoryFields;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUpdatedOn(String updatedOn) {
        mUpdatedOn = updatedOn;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        mUserPhoto = userPhoto;
    }
}
