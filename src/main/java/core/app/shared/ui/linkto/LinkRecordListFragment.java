package core.app.shared.ui.linkto;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.linkTo.LinkRecordStore;
import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The incidents linked to the incident of the "ID" argument, as the LinkRecordStore holds them.
 * records keeps every record; the ones removed here are flagged "unlink" (saved with the incident,
 * whose save drops those links) and the list shows the others (listState.items). A tap on a row
 * asks, then removes its link. The Link menu item of the screen goes to the choice of more.
 */
public class LinkRecordListFragment extends Fragment {

    /** The records the list shows. */
    public static class ListState {
        public final ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    }

    public ArrayList<HashMap<String, Object>> records = new ArrayList<>();
    public final ListState listState = new ListState();
    private ListView listView;

    public static LinkRecordListFragment newInstance(String linkId, String eventId) {
        LinkRecordListFragment fragment = new LinkRecordListFragment();
        Bundle args = new Bundle();
        args.putString("ID", linkId);
        args.putString("EVENT_ID", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /** A record's row: its incident number and type. */
    static String titleOf(HashMap<String, Object> record) {
        Object number = record.get("incident_no");
        Object type = record.get("incident_type_name");
        return ((number == null ? "" : number + " ") + (type == null ? "" : type)).trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        ArrayList<HashMap<String, Object>> stored = LinkRecordStore.getInstance(requireArguments().getString("ID")).getValue();
        if (stored != null) {
            records = new ArrayList<>();
            for (HashMap<String, Object> record : stored) {
                records.add(new HashMap<>(record));
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, row, position, id) -> askToRemove(listState.items.get(position)));
        show();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_link_record_list, menu);
    }

    private void show() {
        listState.items.clear();
        ArrayList<String> rows = new ArrayList<>();
        for (HashMap<String, Object> record : records) {
            if (!record.containsKey("unlink")) {
                listState.items.add(record);
                rows.add(titleOf(record));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, rows));
    }

    private void askToRemove(HashMap<String, Object> record) {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(requireContext());
        builder.setMessage(getString(R.string.msg_remove_link, titleOf(record)));
        builder.cancelable = true;
        builder.callback = new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.dismiss();
                record.put("unlink", true);
                show();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.dismiss();
                clearSelection();
            }
        };
        builder.show();
    }

    /** Unmarks the row that was tapped. */
    public void clearSelection() {
        listView.clearChoices();
        listView.requestLayout();
    }

    /** Puts the records in the store and closes the screen with them. */
    public void saveLinks() {
        LinkRecordStore.getInstance(requireArguments().getString("ID")).listener.setData(records);
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }
}
