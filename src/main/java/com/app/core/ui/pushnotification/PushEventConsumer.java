package com.app.core.ui.pushnotification;

import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.ui.incidentformbuilder.ActPushNotification;

import io.reactivex.functions.Consumer;

/** Starts the media sync that the fetched incident asks for, unless one is under way. */
public class PushEventConsumer implements Consumer<String> {

    private final ActPushNotification activity;

    public PushEventConsumer(ActPushNotification activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String event) {
        if (!SyncServiceController.getInstance().isSyncInProgress()) {
            SyncServiceController.getInstance().startMediaSyncService(activity.getApplicationContext(), "");
        }
    }
}
