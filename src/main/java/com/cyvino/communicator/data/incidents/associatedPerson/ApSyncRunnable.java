package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.sync.SyncServiceController;

/**
 * Run when an incident's associated-person media are done and the download service is not
 * running: starts the media sync of whatever else waits to upload.
 */
public class ApSyncRunnable implements Runnable {
    private final APMediaWorker worker;

    public ApSyncRunnable(APMediaWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        SyncServiceController.getInstance().startMediaSyncService(worker.getApplicationContext(), "");
    }
}
