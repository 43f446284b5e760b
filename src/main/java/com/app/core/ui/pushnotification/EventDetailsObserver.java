package com.app.core.ui.pushnotification;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.ui.incidentformbuilder.ActPushNotification;

/**
 * The push's event, for an incident of another event than the selected one: with its details the
 * incident is fetched (its associated persons first); without them the screen reports it and closes.
 */
public class EventDetailsObserver implements Observer<EventDetails> {

    private final ActPushNotification activity;

    public EventDetailsObserver(ActPushNotification activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(EventDetails eventDetails) {
        if (eventDetails == null) {
            activity.dismissProgressDialog();
            activity.showErrorDialog(activity.getString(R.string.msg_pushed_incident_unavailable));
            return;
        }
        activity.viewModel.eventDetails = eventDetails;
        activity.fetchAssociatedPerson();
    }
}
