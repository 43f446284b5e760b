/*
 * Passes a loaded event list into the view model's options under "event" through a new
 * OptionsConsumer; when no events are available nothing is stored.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.eventDetails.EventDetailsDataSource;

import java.util.ArrayList;

/** The events, for the event field. */
public class EventsCallback implements EventDetailsDataSource.LoadEventsCallbacks {

    private final AddEditRequestViewModel viewModel;

    public EventsCallback(AddEditRequestViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onDataLoaded(ArrayList<BaseEntity> events) {
        new OptionsConsumer<BaseEntity>(viewModel, "event").accept(events);
    }

    /**
     * Leaves any earlier event list in place, and getOptions gives null if none was ever loaded.
     */
    @Override
    public void onDataNotAvailable() {
    }
}
