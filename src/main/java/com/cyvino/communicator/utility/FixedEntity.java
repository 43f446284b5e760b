/*
 * Entity with a numeric key and a text value, both set once in the constructor; getKey returns the
 * id unchanged.
 */
package com.cyvino.communicator.utility;

import com.cyvino.communicator.data.local.model.entity.Entity;

public class FixedEntity extends Entity {

    public final long id;
    public final String dummyText;

    public FixedEntity(long id, String dummyText) {
        this.id = id;
        this.dummyText = dummyText;
    }

    @Override
    public long getKey() {
        return this.id;
    }

    @Override
    public String getValue() {
        return this.dummyText;
    }
}
