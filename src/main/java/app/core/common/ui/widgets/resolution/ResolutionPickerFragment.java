package app.core.common.ui.widgets.resolution;

import android.os.Bundle;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.widgets.resolution.ActResolution;

import java.util.ArrayList;
import java.util.List;

import core.app.shared.ui.picker.FieldOptionFragment;

/**
 * The older resolution picker's list, on its own: FIELD_OPTION's levels open one over the other
 * (back returns), the selection (from SELECTED_VALUE) is kept here for all levels, one choice
 * replacing it when IS_SINGLE_SELECT, and the search runs over the screen's flattened options.
 */
public class ResolutionPickerFragment extends FieldOptionFragment {

    public ResolutionPickerContract listener;
    public ArrayList<FieldOption> selectedValues;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        arguments.putString("pickerId", arguments.getString("NESTED_PICKER_ID"));
        arguments.putString("elementType", arguments.getString("ELEMENT_TYPE"));
        arguments.putString("title", arguments.getString("KEY_TOOLBAR_TITLE"));
        arguments.putBoolean("isSingleSelect", arguments.getBoolean("IS_SINGLE_SELECT"));
        arguments.putSerializable("options", arguments.getSerializable("FIELD_OPTION"));
        super.onCreate(savedInstanceState);
        if (selectedValues == null) {
            selectedValues = arguments.getSerializable("SELECTED_VALUE") != null
                    ? new ArrayList<>((ArrayList<FieldOption>) arguments.getSerializable("SELECTED_VALUE")) : new ArrayList<>();
        }
        if (listener == null && getActivity() instanceof ResolutionPickerContract) {
            listener = (ResolutionPickerContract) getActivity();
        }
    }

    @Override
    protected void listenForRemovals() {
    }

    @Override
    protected ArrayList<FieldOption> selectedOptions() {
        return selectedValues;
    }

    @Override
    protected void updateSelection(FieldOption option, boolean checked) {
        if (isSingleSelect) {
            selectedValues.clear();
            selectedValues.add(option);
        } else if (checked && !selectedValues.contains(option)) {
            selectedValues.add(option);
        } else if (!checked) {
            selectedValues.remove(option);
        }
    }

    @Override
    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        Bundle arguments = new Bundle(getArguments());
        arguments.putSerializable("FIELD_OPTION", children);
        ResolutionPickerFragment level = new ResolutionPickerFragment();
        level.setArguments(arguments);
        level.listener = listener;
        level.selectedValues = selectedValues;
        getParentFragmentManager().beginTransaction().replace(R.id.flContentView, level, parent.getValue())
                .addToBackStack(parent.getValue()).commit();
    }

    @Override
    protected List<FieldOption> searchableOptions() {
        return ((ActResolution) requireActivity()).flattenedOptions;
    }

    @Override
    protected void onSearchShown(boolean isSearching) {
    }
}
