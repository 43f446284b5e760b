/*
 * Keeps each request type the view model posts on the activity and refreshes the action bar title
 * from it; with no action bar, only the type is kept.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.data.requestType.models.RequestType;

/** Shows the loaded request type in the screen's title. */
public class RequestTypeObserver implements Observer<RequestType> {

    private final ActAddEditRequest activity;

    public RequestTypeObserver(ActAddEditRequest activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(RequestType requestType) {
        activity.requestType = requestType;
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(activity.getToolbarTitle());
        }
    }
}
