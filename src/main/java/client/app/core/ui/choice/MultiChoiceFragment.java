/*
 * Stand-alone choice list that keeps its selection in chosenOptions rather than in a host. On
 * creation it takes the form element's input map from DueDataHolder, turns it into the base
 * fragment's arguments before the base onCreate runs, and sets the action bar title. Nested levels
 * are shown in place through showOptions, and search covers only the current options.
 */
package client.app.core.ui.choice;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.DueDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core.app.shared.ui.picker.FieldOptionFragment;

/**
 * The list of ActMultiChoice: the choices its form element put in DueDataHolder (fieldLabel,
 * elementId, elementType, allList, selectedList), the chosen ones ticked; Apply returns the ticked
 * ones as the pickers do. The selection is kept here, for all the levels the list opens.
 */
public class MultiChoiceFragment extends FieldOptionFragment {

    /**
     * Shared by every level of this list; filled from selectedList and changed here by
     * updateSelection.
     */
    public ArrayList<FieldOption> chosenOptions = new ArrayList<>();

    public boolean isSingleChoice() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so that the base class sees the arguments built from the
        // holder's input.
        readInput();
        super.onCreate(savedInstanceState);
        if (title != null && ((AppCompatActivity) requireActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(title);
        }
    }

    /** The form element's input, read once from DueDataHolder. */
    @SuppressWarnings("unchecked")
    protected void readInput() {
        Object value = DueDataHolder.getInstance().getValue();
        // Non-map values, and maps whose type entry is "result", are not treated as input, and
        // then no arguments are set.
        if (value instanceof Map && !"result".equals(String.valueOf(((Map<?, ?>) value).get("type")))) {
            Map<String, Object> input = (Map<String, Object>) value;
            DueDataHolder.getInstance().onInactive();
            // withArguments only builds the Bundle; the temporary FieldOptionFragment is dropped
            // and its arguments are copied onto this fragment.
            setArguments(withArguments(new FieldOptionFragment(), String.valueOf(input.get("elementId")), String.valueOf(input.get("elementType")),
                    String.valueOf(input.get("fieldLabel")), (ArrayList<FieldOption>) input.get("allList"), isSingleChoice()).getArguments());
            if (input.get("selectedList") != null) {
                chosenOptions.addAll((List<FieldOption>) input.get("selectedList"));
            }
        }
    }

    @Override
    protected void listenForRemovals() {
    }

    @Override
    protected ArrayList<FieldOption> selectedOptions() {
        return chosenOptions;
    }

    @Override
    protected void updateSelection(FieldOption option, boolean checked) {
        // In single-select mode a tick replaces the whole selection: with A chosen, ticking B
        // leaves only B, and unticking leaves it empty.
        if (isSingleSelect) {
            chosenOptions.clear();
        }
        if (!checked) {
            chosenOptions.remove(option);
        } else if (!chosenOptions.contains(option)) {
            chosenOptions.add(option);
        }
    }

    @Override
    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        showOptions(children);
    }

    @Override
    protected List<FieldOption> searchableOptions() {
        return options;
    }

    @Override
    protected void onSearchShown(boolean isSearching) {
    }
}
