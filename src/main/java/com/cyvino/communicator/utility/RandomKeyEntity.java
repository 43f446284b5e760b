/*
 * Entity that holds only text and draws a new key on each getKey call.
 */
package com.cyvino.communicator.utility;

import com.cyvino.communicator.data.local.model.entity.Entity;

import java.util.Random;

public class RandomKeyEntity extends Entity {

    public final String dummyText;

    public RandomKeyEntity(String dummyText) {
        this.dummyText = dummyText;
    }

    @Override
    public long getKey() {
        // nextInt(99999) gives 0 to 99998, so keys run from 1 to 99999, and two calls on one
        // object can differ.
        return new Random().nextInt(99999) + 1;
    }

    @Override
    public String getValue() {
        return dummyText;
    }
}
