/*
 * Defines a callback-based contract for loading event forms, where a loader reports a list, an
 * error, or that no data is available.
 */
package com.cyvino.communicator.data.event;

import com.cyvino.communicator.data.event.models.EventForm;

import java.util.List;

public interface EventDataSource {

    void getEvents(LoadEventCallbacks callbacks);

    interface LoadEventCallbacks {

        void onErrorOccurred();

        void onDataLoaded(List<EventForm> eventForms);

        void onDataNotAvailable();

    }

}
