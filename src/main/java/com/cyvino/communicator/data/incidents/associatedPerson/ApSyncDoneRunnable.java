package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.utility.RxEventBus;

/**
 * Run when an incident's associated-person media are done while the download service runs: asks
 * the service, through the event bus, to go on with the media sync.
 */
public final class ApSyncDoneRunnable implements Runnable {
    public static final ApSyncDoneRunnable INSTANCE = new ApSyncDoneRunnable();

    private ApSyncDoneRunnable() {
    }

    @Override
    public void run() {
        RxEventBus.instance.eventSubject.onNext("START_MEDIA_SYNC_EVENT");
    }
}
