/*
 * Loads the stored filter when the view is built, mirrors it onto the checkboxes and radio
 * buttons, and on Apply reads the widgets back into the same FiltersEntity before saving it.
 * Widget values travel through view tags: status boxes carry their status number as a String tag,
 * and sort buttons carry the sort name.
 */
package app.main.base.ui.tasks.filter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import app.main.core.ui.tasks.filter.TaskFilterHolder;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidents.incidentfilter.FiltersEntity;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

/**
 * The task queue's filter: the statuses shown (0 open, 1 due, 2 in progress, 3 suspended,
 * 4 closed), deleted tasks too or not, and the sort (Status, Task Name or Task #) and its
 * direction. It edits the filter stored under the queue's name ("FILTER_STRING"); Apply stores
 * it, hands it to TaskFilterHolder and returns RESULT_OK.
 */
public class TaskFilterFragment extends Fragment implements View.OnClickListener {

    public String queueName;
    public FiltersEntity filters;
    public ViewGroup statusGroup;
    public CheckBox showDeleted, ascending;
    public RadioGroup sortBy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_task_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was started without arguments; the queue name
        // read here is the key for both loading and saving.
        queueName = requireArguments().getString("FILTER_STRING");
        filters = Pref.getInstance().getSelectedQueueFiltersData(queueName);
        // With no stored filter, a default FiltersEntity is edited instead, so the widgets show
        // its defaults.
        if (filters == null) {
            filters = new FiltersEntity();
        }
        statusGroup = view.findViewById(R.id.llTaskFilterStatus);
        for (int i = 0; i < statusGroup.getChildCount(); i++) {
            CheckBox status = (CheckBox) statusGroup.getChildAt(i);
            // Every child of the status group must be a CheckBox with a numeric String tag;
            // anything else throws ClassCastException or NumberFormatException.
            status.setChecked(filters.getSelectedStatusArrayList().contains(Integer.valueOf((String) status.getTag())));
        }
        showDeleted = view.findViewById(R.id.cbTaskFilterDeleted);
        showDeleted.setChecked(filters.getStatusDeleted() == 1);
        sortBy = view.findViewById(R.id.rgTaskFilterSortBy);
        for (int i = 0; i < sortBy.getChildCount(); i++) {
            RadioButton sort = (RadioButton) sortBy.getChildAt(i);
            // A button is checked only when its tag equals the stored sort name, so a name with no
            // matching button leaves none checked.
            sort.setChecked(sort.getTag().equals(filters.getSortBy()));
        }
        ascending = view.findViewById(R.id.cbTaskFilterAscending);
        ascending.setChecked(filters.getIsAscending());
        view.findViewById(R.id.btnApplyTaskFilter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ArrayList<Integer> statuses = new ArrayList<>();
        for (int i = 0; i < statusGroup.getChildCount(); i++) {
            CheckBox status = (CheckBox) statusGroup.getChildAt(i);
            if (status.isChecked()) {
                statuses.add(Integer.valueOf((String) status.getTag()));
            }
        }
        filters.setSelectedStatusArrayList(statuses);
        filters.setStatusDeleted(showDeleted.isChecked() ? 1 : 0);
        // getCheckedRadioButtonId gives -1 when nothing is checked, the lookup then returns null,
        // and the sort falls back to "Status".
        View sort = sortBy.findViewById(sortBy.getCheckedRadioButtonId());
        filters.setSortBy(sort != null ? (String) sort.getTag() : "Status");
        filters.setIsAscending(ascending.isChecked());
        // Stored as the queue view model stores its default filter, so the queue reads it back.
        ObjectMapper mapper = new ObjectMapper();
        mapper.enableDefaultTyping();
        try {
            // A serialization failure is only printed; the holder below still gets the edited
            // filter, so it can be used even though it was not stored.
            Pref.getInstance().setQueueFilters(mapper.writeValueAsString(filters), queueName);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // The holder receives the same FiltersEntity object that was just serialized.
        TaskFilterHolder.getFilters().setValue(filters);
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }
}
