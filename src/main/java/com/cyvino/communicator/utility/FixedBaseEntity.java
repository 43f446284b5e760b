/*
 * Immutable BaseEntity whose key is its id as decimal text (id 42 gives "42"), whose value is the
 * given text, and which has no sub-value.
 */
package com.cyvino.communicator.utility;

import com.cyvino.communicator.base.usecase.BaseEntity;

public class FixedBaseEntity implements BaseEntity {

    public final long id;
    public final String dummyText;

    public FixedBaseEntity(long id, String dummyText) {
        this.id = id;
        this.dummyText = dummyText;
    }

    @Override
    public String getKey() {
        return String.valueOf(this.id);
    }

    @Override
    public String getValue() {
        return this.dummyText;
    }

    @Override
    public String getSubValue() {
        return null;
    }
}
