package com.cyvino.communicator.data.incidents.associatedPerson;

import androidx.work.Data;

import com.cyvino.communicator.sync.SyncServiceController;

import java.util.HashMap;

/**
 * Enqueues the upload of one associated-person media (an APMediaWorker with the given input),
 * tagged with the other media uploads.
 */
public class MediaUploadRunnable implements Runnable {
    private final Data data;
    private final HashMap<String, String> media;

    public MediaUploadRunnable(Data data, HashMap<String, String> media) {
        this.data = data;
        this.media = media;
    }

    @Override
    public void run() {
        SyncServiceController.getInstance().enqueueWorker(APMediaWorker.class, data, "SYNC_MEDIA_TAG");
    }
}
