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
 * Emits the markers a task's due time can refer to (each with its own id): the markers mapped to the selected facility, read through the DAO, then completes.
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
        List<Expression> markerIds = new ArrayList<>();
        for (String markerId : dao.getEventMarkerFacilityMappings().blockingFirst()) {
            markerIds.add(Expression.string(markerId));
        }
        emitter.onNext(dao.getEventMarkersForTaskFromDb(markerIds, eventDetails));
        emitter.onComplete();
    }
}
