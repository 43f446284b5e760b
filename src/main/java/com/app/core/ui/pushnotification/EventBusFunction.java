package com.app.core.ui.pushnotification;

import com.cyvino.communicator.ui.incidentformbuilder.ActPushNotification;

import io.reactivex.functions.Predicate;

/** The bus events the push screen acts on: the media sync that the incident's fetch asks for. */
public class EventBusFunction implements Predicate<String> {

    private final ActPushNotification activity;

    public EventBusFunction(ActPushNotification activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(String event) {
        return "START_MEDIA_SYNC_EVENT".equals(event) && !activity.isFinishing();
    }
}
