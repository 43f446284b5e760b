package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.eventMarker.EventMarkerDataSource;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * The event markers of the incident's event, as the options of the form's "event_marker" field.
 */
public class EventMarkerCallback implements EventMarkerDataSource.LoadEventMarkerCallbacks {

    private final IncidentFormPresenterImpl presenter;

    public EventMarkerCallback(IncidentFormPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataLoaded(List<EventMarker> eventMarkers) {
        presenter.fieldOptions.put("event_marker", new ArrayList<>(eventMarkers));
    }

    @Override
    public void onDataNotAvailable() {
    }
}
