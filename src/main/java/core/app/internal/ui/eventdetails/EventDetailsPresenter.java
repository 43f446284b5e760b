package core.app.internal.ui.eventdetails;

/** The presenter of the event details screen (ActEventDetails); EventDetailsPresenterImpl does its work. */
public interface EventDetailsPresenter {
}
