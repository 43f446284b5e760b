package c.a.b.a;

import android.content.Intent;

import com.cyvino.communicator.data.eventMarker.EventMarkerDataSource;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.messaging.services.ServiceSocketIO;

/**
 * The activated event marker read when the marker socket connects: as for a marker_activated_deactivated
 * event, its task due alarms are scheduled (when one is active) and screens are told of it (null when none is).
 */
public class ActivatedMarkerObserver implements EventMarkerDataSource.LoadActivatedMarkerCallbacks {

    private final ServiceSocketIO service;

    public ActivatedMarkerObserver(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void onDataLoaded(ActivatedEventMarker activatedEventMarker) {
        if (activatedEventMarker != null) {
            service.updateTaskDueAlarms(activatedEventMarker);
        }
        broadcast(activatedEventMarker);
    }

    @Override
    public void onDataNotAvailable() {
        broadcast(null);
    }

    @Override
    public void onErrorOccurred() {
    }

    private void broadcast(ActivatedEventMarker activatedEventMarker) {
        Intent intent = new Intent("action_event_marker_activated_deactivated");
        intent.putExtra("activatedEventMarker", activatedEventMarker);
        service.localBroadcastManager.sendBroadcast(intent);
    }
}
