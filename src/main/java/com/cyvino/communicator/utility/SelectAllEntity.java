/*
 * Entity for a "Select All" row, with the constant key -1.
 */
package com.cyvino.communicator.utility;

import com.cyvino.communicator.data.local.model.entity.Entity;

public class SelectAllEntity extends Entity {

    @Override
    public long getKey() {
        return -1;
    }

    @Override
    public String getValue() {
        return "Select All";
    }
}
