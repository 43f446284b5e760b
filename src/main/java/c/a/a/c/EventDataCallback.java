package c.a.a.c;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.event.EventDataSource;
import com.cyvino.communicator.data.event.models.EventForm;
import com.cyvino.communicator.data.local.pref.Pref;

import java.util.List;

/**
 * Answer of the event refresh made when the app comes to the foreground: an event that is gone,
 * deleted or no longer active (status 1) is recorded as ended and announced by the same local
 * broadcast as the offline path.
 */
public class EventDataCallback implements EventDataSource.LoadEventCallbacks {

    private final MyApplication application;

    public EventDataCallback(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onDataLoaded(List<EventForm> eventForms) {
        boolean deleted = eventForms == null || eventForms.isEmpty() || eventForms.get(0).getIsDeleted() == 1;
        if (!deleted && eventForms.get(0).getStatusId() == 1) {
            return;
        }
        Pref.getInstance().setEndedEventId(Pref.getInstance().getSelectedEventID());
        Pref.getInstance().setIsEventDeleted(deleted);
        Intent intent = new Intent("action_event_end_broadcast");
        intent.putExtra("IS_EVENT_DELETED", deleted);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    @Override
    public void onDataNotAvailable() {
    }

    @Override
    public void onErrorOccurred() {
    }
}
