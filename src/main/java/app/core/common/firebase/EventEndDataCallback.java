package app.core.common.firebase;

import com.cyvino.communicator.data.event.EventDataSource;
import com.cyvino.communicator.data.event.models.EventForm;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;

import java.util.List;
import java.util.Map;

/**
 * Answer of the selected event's refresh made on an event_start_end push: as on the return to the
 * foreground (EventDataCallback), an event that is gone, deleted or no longer active (status 1) is
 * recorded as ended; the push then announces it (broadcast in the foreground, else a notification).
 */
public class EventEndDataCallback implements EventDataSource.LoadEventCallbacks {

    private final AppFireBaseMessagingService service;
    private final Map<String, String> map;

    public EventEndDataCallback(AppFireBaseMessagingService service, Map<String, String> map) {
        this.service = service;
        this.map = map;
    }

    @Override
    public void onDataLoaded(List<EventForm> eventForms) {
        boolean deleted = eventForms == null || eventForms.isEmpty() || eventForms.get(0).getIsDeleted() == 1;
        if (!deleted && eventForms.get(0).getStatusId() == 1) {
            return;
        }
        Pref.getInstance().setEndedEventId(Pref.getInstance().getSelectedEventID());
        Pref.getInstance().setIsEventDeleted(deleted);
        service.showEventEndNotification(map);
    }

    @Override
    public void onDataNotAvailable() {
    }

    @Override
    public void onErrorOccurred() {
    }
}
