package core.app.shared.data.eventmarker;

import com.cyvino.communicator.data.eventDetails.models.EventDetails;
import com.cyvino.communicator.data.eventMarker.EventMarkerDao;
import com.cyvino.communicator.data.eventMarker.GetEventMarkersFromDbObserver;
import com.cyvino.communicator.data.eventMarker.model.EventMarker;
import com.couchbase.lite.Expression;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * The event markers of the selected facility (its eventMarkerFacilityMapping documents) that fit
 * the event, each carrying its account linked marker's id.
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
        facilityMarkerIds(dao).subscribe(new GetEventMarkersFromDbObserver(dao, emitter, eventDetails));
    }

    /** The ids of the markers mapped to the selected facility, as expressions for an in() clause. */
    static io.reactivex.Single<List<Expression>> facilityMarkerIds(EventMarkerDao dao) {
        return dao.getEventMarkerFacilityMappings()
                .flatMapSingle(ids -> io.reactivex.Observable.fromIterable(ids).map(id -> Expression.string(id)).toList())
                .firstOrError();
    }
}
