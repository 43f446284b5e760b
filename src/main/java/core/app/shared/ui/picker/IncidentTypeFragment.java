package core.app.shared.ui.picker;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.ArrayList;

/** The incident-type picker's list: it starts empty, and the types loaded from the local store are handed in (setOptions). */
public class IncidentTypeFragment extends FieldOptionFragment {

    /** Told when the incident types have been loaded into the list. */
    public interface Listener {
        void onOptionsLoaded(ArrayList<FieldOption> options);
    }

    public Listener listener;
    public String documentId;

    public static IncidentTypeFragment newInstance(String pickerId, String elementType, String title, ArrayList<FieldOption> options,
                                                   NestedPickerListener host, Boolean isSingleSelect, String documentId, Listener listener) {
        IncidentTypeFragment fragment = withArguments(new IncidentTypeFragment(), pickerId, elementType, title, options, isSingleSelect);
        fragment.getArguments().putString("documentId", documentId);
        fragment.host = host;
        fragment.listener = listener;
        fragment.documentId = documentId;
        return fragment;
    }

    @Override
    public void setOptions(ArrayList<FieldOption> loadedOptions) {
        super.setOptions(loadedOptions);
        if (listener != null) {
            listener.onOptionsLoaded(loadedOptions);
        }
    }
}
