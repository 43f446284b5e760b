package com.cyvino.communicator.uicomponents;

import androidx.lifecycle.LiveData;

/**
 * Hands a map between a form element and the screen it opens, in place of intent extras: the
 * caller puts its input through the updater, the opened screen reads it once with getValue() and
 * releases it with onInactive(), and a picker hands its result back through the updater.
 */
public class DueDataHolder extends LiveData<Object> {

    private static DueDataHolder instance;

    public final Updater updater = new Updater();
    public final Updater listener = updater;

    public static synchronized DueDataHolder getInstance() {
        if (instance == null) {
            instance = new DueDataHolder();
        }
        return instance;
    }

    /** Releases the value once it has been read. */
    @Override
    public void onInactive() {
        super.onInactive();
        setValue(null);
    }

    public class Updater {
        public void setValue(Object value) {
            DueDataHolder.this.setValue(value);
        }
    }
}
