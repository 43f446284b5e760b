package com.cyvino.communicator.utility;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app-wide event bus: workers and screens post event names (such as
 * "START_MEDIA_SYNC_EVENT") on eventSubject, and listeners take the events of one type through
 * events(Class). It lives for the whole process.
 */
public final class RxEventBus {

    public static final RxEventBus instance = new RxEventBus();

    public final Subject<Object> eventSubject = PublishSubject.create().toSerialized();

    private RxEventBus() {
    }

    public <T> Observable<T> events(Class<T> type) {
        return eventSubject.ofType(type);
    }
}
