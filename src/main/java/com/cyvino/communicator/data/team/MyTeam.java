/*
 * Holds one team entry as a plain BaseEntity. Its numeric id, as text, is the key, the device name
 * is the display value, and there is no sub-value.
 */
package com.cyvino.communicator.data.team;

import com.cyvino.communicator.base.usecase.BaseEntity;

public class MyTeam implements BaseEntity {

    private long id;
    private String deviceName;
    private String userName;

    public String getDeviceName() {
        return deviceName;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getKey() {
        // The long id becomes decimal text, so id 15 gives key "15" and an unset id gives "0".
        return String.valueOf(getId());
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String getValue() {
        return getDeviceName();
    }

    @Override
    public String getSubValue() {
        return null;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
