/*
 * A level list of the nested picker that reads and writes its state through the hosting
 * ActNestedPickerVM and that activity's viewModel. Ticking an option goes to the activity, and
 * opening a child only pushes the parent onto viewModel.path; PickerStateObserver then swaps in a
 * new fragment for that level.
 */
package common.app.core.ui.picker.nested;

import android.view.View;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker.ActNestedPickerVM;

import java.util.ArrayList;
import java.util.List;

import core.app.shared.ui.picker.FieldOptionFragment;

/** One level of the location/section picker: the nested picker's list over the picker's view model. */
public class NestedPickerFragment extends FieldOptionFragment {

    public static NestedPickerFragment newInstance(String elementId, String elementType, String label, ArrayList<FieldOption> options,
                                                   Boolean isSingleSelect) {
        return withArguments(new NestedPickerFragment(), elementId, elementType, label, options, isSingleSelect);
    }

    private ActNestedPickerVM picker() {
        // The host must be an ActNestedPickerVM; any other activity makes this cast throw.
        return (ActNestedPickerVM) requireActivity();
    }

    /**
     * Left with an empty body; selection changes reach this list through SelectedOptionsObserver,
     * which calls onOptionRemoved.
     */
    @Override
    protected void listenForRemovals() {
    }

    @Override
    protected ArrayList<FieldOption> selectedOptions() {
        return picker().viewModel.selectedOptions;
    }

    @Override
    protected void updateSelection(FieldOption option, boolean checked) {
        picker().onOptionSelected(option, checked);
    }

    @Override
    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        // children is not used here: PickerStateObserver reads them back from parent.getChilds()
        // once the path changes.
        picker().viewModel.openLevel(parent);
    }

    /** Every option of every level, as the picker flattened them. */
    @Override
    protected List<FieldOption> searchableOptions() {
        // This is the activity's own selectedOptions list, not the view model's selection that
        // selectedOptions() returns.
        return picker().selectedOptions;
    }

    @Override
    protected void onSearchShown(boolean isSearching) {
        // While searching, both bars are hidden; otherwise the breadcrumbs need a non-empty path
        // and the chips a non-empty selection.
        picker().breadcrumbList.setVisibility(!isSearching && !picker().viewModel.path.isEmpty() ? View.VISIBLE : View.GONE);
        picker().selectedChipList.setVisibility(!isSearching && !selectedOptions().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
