/*
 * BaseEntity for a "Select All" row, with the fixed text key "-1" and no sub-value.
 */
package com.cyvino.communicator.utility;

import com.cyvino.communicator.base.usecase.BaseEntity;

public class SelectAllBaseEntity implements BaseEntity {

    @Override
    public String getKey() {
        return "-1";
    }

    @Override
    public String getValue() {
        return "Select All";
    }

    @Override
    public String getSubValue() {
        return null;
    }
}
