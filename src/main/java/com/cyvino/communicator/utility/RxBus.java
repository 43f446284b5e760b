package com.cyvino.communicator.utility;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The event bus of one form screen. The screen drops it (instance = null) when it starts loading,
 * so getInstance() then makes a fresh bus without the subscribers of an earlier screen; the
 * app-wide bus is RxEventBus.
 */
public final class RxBus {

    public static RxBus instance;

    public final Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }
}
