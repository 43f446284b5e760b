package com.cyvino.communicator.utility;

import com.cyvino.communicator.data.local.model.entity.Entity;

import java.util.Random;

public class Util$4 extends Entity {

    public final String dummyText;

    public Util$4(String dummyText) {
        this.dummyText = dummyText;
    }

    /**
     * Each call returns a new random key from 1 to 99999, so two calls on the same object can
     * differ.
     */
    @Override
    public long getKey() {
        return new Random().nextInt(99999) + 1;
    }

    @Override
    public String getValue() {
        return dummyText;
    }
}
