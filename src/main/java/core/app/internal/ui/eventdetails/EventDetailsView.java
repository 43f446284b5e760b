package core.app.internal.ui.eventdetails;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;

import core.app.internal.ui.formlayout.FormLayoutFragment;

/** What the event details presenter asks of its screen (ActEventDetails). */
public interface EventDetailsView {

    void addEventForm(EventFormFragment fragment);

    void addFormLayout(FormLayoutFragment fragment);

    /** Submits the details with the values of the next requestCode forms that report. */
    void awaitFormResult(int requestCode, EventDetails details);

    void showLoader();

    void hideLoader();

    void showMessage(String message);

    String getStringResource(int resourceId);

    boolean isNetworkConnected();

    void closeScreen();
}
