/*
 * A load callback that publishes the event markers into viewModel.eventMarkers, which DueFragment
 * binds to its marker spinner.
 */
package common.app.main.ui.due;

import com.cyvino.communicator.data.eventMarker.EventMarkerDataSource;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import java.util.ArrayList;
import java.util.List;

/** The event markers a due can follow (any element but the task's due date). */
public class EventMarkerCallback implements EventMarkerDataSource.LoadEventMarkerCallbacks {

    private final DueViewModel viewModel;

    public EventMarkerCallback(DueViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onDataLoaded(List<EventMarker> eventMarkers) {
        viewModel.eventMarkers.postValue(eventMarkers);
    }

    @Override
    public void onDataNotAvailable() {
        // An empty list rather than null leaves the marker spinner empty, so getDue returns null
        // for the marker tab.
        viewModel.eventMarkers.postValue(new ArrayList<>());
    }
}
