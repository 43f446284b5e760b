/*
 * Emits the event markers for tasks. It reuses EventMarkersOnSubscribe.facilityMarkerIds to get
 * the selected facility's marker ids as query expressions, then hands them to
 * GetTaskEventMarkersFromDbObserver, together with the dao, emitter and event, and that observer
 * does the emitting.
 */
package core.app.shared.data.eventmarker;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.EventMarkerDao;
import com.cyvino.communicator.data.eventMarker.GetTaskEventMarkersFromDbObserver;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * The event markers of the selected facility that fit the event, for tasks: each keeps its own id.
 */
public class TaskEventMarkersOnSubscribe implements ObservableOnSubscribe<List<EventMarker>> {

    private final EventMarkerDao dao;
    private final EventDetails eventDetails;

    public TaskEventMarkersOnSubscribe(EventMarkerDao dao, EventDetails eventDetails) {
        this.dao = dao;
        this.eventDetails = eventDetails;
    }

    @Override
    public void subscribe(ObservableEmitter<List<EventMarker>> emitter) {
        // facilityMarkerIds takes only the first mapping list, so later changes to the mappings do
        // not reach this subscription.
        EventMarkersOnSubscribe.facilityMarkerIds(dao).subscribe(new GetTaskEventMarkersFromDbObserver(dao, emitter, eventDetails));
    }
}
