package com.app.core.ui.pushnotification;

import com.cyvino.communicator.data.eventDetails.EventDetailsRemoteDataSource;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;

import java.util.ArrayList;

/** The server's details of the push's event (stored by the data source), or null when they did not come. */
public class EventDetailsCallback implements EventDetailsRemoteDataSource.OnEventDetailsDownloadCallback {

    private final PushNotificationViewModel viewModel;

    public EventDetailsCallback(PushNotificationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onEventDetailsDownloaded(ArrayList<EventDetails> eventDetailsList) {
        viewModel.eventDetailsLiveData.postValue(eventDetailsList == null || eventDetailsList.isEmpty() ? null : eventDetailsList.get(0));
    }
}
