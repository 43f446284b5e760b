/*
 * One changed field inside an incident history entry: the field's name and its value before and
 * after the change, with the field name given as its Entity value.
 */
package com.cyvino.communicator.data.incidentHistory;

import com.cyvino.communicator.data.local.model.entity.Entity;

public class IncidentHistoryFields extends Entity {

    private String mFieldName;
    private String mOriginalValue;
    private String mNewValue;

    public String getFieldName() {
        return mFieldName;
    }

    public String getNewValue() {
        return mNewValue;
    }

    public String getOriginalValue() {
        return mOriginalValue;
    }

    @Override
    public long getKey() {
        // Every instance reports key 0, so these rows cannot be told apart by key; only the field
        // name from getValue distinguishes them.
        return 0;
    }

    @Override
    public String getValue() {
        return mFieldName;
    }

    public void setFieldName(String fieldName) {
        mFieldName = fieldName;
    }

    public void setNewValue(String newValue) {
        mNewValue = newValue;
    }

    public void setOriginalValue(String originalValue) {
        mOriginalValue = originalValue;
    }
}
