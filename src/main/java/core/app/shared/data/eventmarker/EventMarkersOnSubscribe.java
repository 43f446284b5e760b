package core.app.shared.data.eventmarker;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.EventMarkerDao;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.couchbase.lite.Expression;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits the event's markers (each with the id of its account linked marker): the markers mapped to the selected facility, read through the DAO, then completes.
 */
public class EventMarkersOnSubscribe implements ObservableOnSubscribe<List<EventMarker>> {

    private final EventMarkerDao dao;
    private final EventDetails eventDetails;

    public EventMarkersOnSubscribe(EventMarkerDao dao, EventDetails eventDetails) {
        this.dao = dao;
        this.eventDetails = eventDetails;
    }

    @Override
    public void subscribe(ObservableEmitter<List<EventMarker>> emitter) {
        List<Expression> markerIds = new ArrayList<>();
        for (String markerId : dao.getEventMarkerFacilityMappings().blockingFirst()) {
            markerIds.add(Expression.string(markerId));
        }
        emitter.onNext(dao.getEventMarkersFromDb(markerIds, eventDetails));
        emitter.onComplete();
    }
}
