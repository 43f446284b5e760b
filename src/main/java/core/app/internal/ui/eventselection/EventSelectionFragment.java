/*
 * Builds its rows in onDataLoaded, which runs either from the remote data source's callback or
 * directly with an empty list when the device lacks event-mode permission, so the 24/7 row can
 * still appear. The events field and the adapter's names are filled in the same order, so a tapped
 * position indexes the same entry in both. selectEvent writes the choice to both Pref and
 * PersistUserData before opening the download. A failed or empty load takes the same path with an
 * empty list, after a message.
 */
package core.app.internal.ui.eventselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.event.EventDataSource;
import com.cyvino.communicator.data.event.EventRemoteDataSource;
import com.cyvino.communicator.data.event.models.EventForm;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.ui.datadownload.ActDataDownload;
import com.cyvino.communicator.utility.StringSanitizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what the device may work in: 24/7 mode (event mode 1) when it has that permission, and
 * the facility's running events (event mode 0) from the account's server when it has the event
 * mode permission. The choice is kept (the event's plain id and its type id), and the data
 * download opens for request 1000 (passed up when it ends with RESULT_OK).
 */
public class EventSelectionFragment extends Fragment implements EventDataSource.LoadEventCallbacks {

    /** The rows: null stands for 24/7 mode. */
    public List<EventForm> events = new ArrayList<>();
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        // The click reads events by position, which matches the adapter because onDataLoaded adds
        // to events and names together; a null entry here is the 24/7 row.
        listView.setOnItemClickListener((parent, item, position, id) -> selectEvent(events.get(position)));
        if (Pref.getInstance().getEventModePermission()) {
            new EventRemoteDataSource().getEvents(this);
        } else {
            // Without event-mode permission no request is made; the empty list still lets the 24/7
            // row be added when that permission is held.
            onDataLoaded(new ArrayList<>());
        }
        return view;
    }

    @Override
    public void onDataLoaded(List<EventForm> eventForms) {
        // The callback can arrive after the fragment is detached; getString and the adapter need a
        // context, so nothing is built then.
        if (getContext() == null) {
            return;
        }
        events = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (Pref.getInstance().getEventModePermission247()) {
            // The 24/7 row is always first, so with both permissions position 0 is 24/7 and
            // position 1 is the first event.
            events.add(null);
            names.add(getString(R.string.label_24_7_mode));
        }
        for (EventForm event : eventForms) {
            events.add(event);
            names.add(event.getEventName());
        }
        if (getContext() != null) {
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        }
    }

    public void selectEvent(EventForm event) {
        Pref pref = Pref.getInstance();
        PersistUserData persistUserData = PersistUserData.getInstance();
        // Mode 1 for the 24/7 row, mode 0 for an event; for the 24/7 row every selected-event
        // value below is set to an empty string.
        int eventMode = event == null ? 1 : 0;
        pref.setEventMode(eventMode);
        persistUserData.setEventMode(eventMode);
        pref.setSelectedEventID(event == null ? "" : StringSanitizer.decrypt(event.getId()));
        pref.setSelectedEventTypeID(event == null ? "" : String.valueOf(event.getOther().get("event_type")));
        pref.setSelectedEventName(event == null ? "" : event.getEventName());
        pref.setSelectedEventStartTime(event == null ? "" : event.getStartTime());
        pref.setSelectedEventTypeName(event == null ? "" : event.getEventTypeName());
        // PersistUserData reads the id back from Pref, so it gets the value Pref stored after
        // StringSanitizer.decrypt, not the raw event id.
        persistUserData.setSelectedEventID(pref.getSelectedEventID());
        persistUserData.setSelectedEventName(pref.getSelectedEventName());
        startActivityForResult(ActDataDownload.newIntent(getActivity()), 1000);
    }

    @Override
    public void onErrorOccurred() {
        onDataNotAvailable();
    }

    @Override
    public void onDataNotAvailable() {
        // Shows the connection message and then falls back to the empty list, so the 24/7 row can
        // still be chosen; skipped when detached, since both steps need the activity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.error_internet_connection));
            onDataLoaded(new ArrayList<>());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled download, leaves this screen open for another
        // choice.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }
}
