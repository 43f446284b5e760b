/*
 * Hosts the picker in ActResolution, reading its input from the caller's argument keys and its
 * listener from the host activity; each deeper level is a new instance of this class that shares
 * the parent's chosen list and listener, so a choice made on any level stays in one selection
 * until the screen closes.
 */
package app.core.common.ui.widgets.resolution;

import android.os.Bundle;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.widgets.resolution.ActResolution;

import java.util.ArrayList;
import java.util.List;

import client.app.core.ui.choice.MultiChoiceFragment;

/**
 * The older resolution picker's list, on its own: FIELD_OPTION's levels open one over the other
 * (back returns), the selection (from SELECTED_VALUE) is kept here for all levels, one choice
 * replacing it when IS_SINGLE_SELECT, and the search runs over the screen's flattened options.
 */
public class ResolutionPickerFragment extends MultiChoiceFragment {

    /**
     * Set by openLevel for nested levels, or taken from the host activity in readInput when it
     * implements the contract.
     */
    public ResolutionPickerContract listener;
    /**
     * True only on levels made by openLevel, whose chosen list is the parent's own list.
     */
    private boolean sharedSelection;

    @Override
    public boolean isSingleChoice() {
        return getArguments() != null && getArguments().getBoolean("IS_SINGLE_SELECT");
    }

    /**
     * Copies the caller's keys (NESTED_PICKER_ID, ELEMENT_TYPE, KEY_TOOLBAR_TITLE, FIELD_OPTION)
     * into the same bundle under the names pickerId, elementType, title and options.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void readInput() {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        arguments.putString("pickerId", arguments.getString("NESTED_PICKER_ID"));
        arguments.putString("elementType", arguments.getString("ELEMENT_TYPE"));
        arguments.putString("title", arguments.getString("KEY_TOOLBAR_TITLE"));
        arguments.putBoolean("isSingleSelect", isSingleChoice());
        arguments.putSerializable("options", arguments.getSerializable("FIELD_OPTION"));
        // Nested levels get a copy of the parent's arguments, SELECTED_VALUE included, so without
        // this check each opened level would add the starting selection again into the shared
        // list.
        if (!sharedSelection && arguments.getSerializable("SELECTED_VALUE") != null) {
            chosenOptions.addAll((ArrayList<FieldOption>) arguments.getSerializable("SELECTED_VALUE"));
        }
        if (listener == null && getActivity() instanceof ResolutionPickerContract) {
            listener = (ResolutionPickerContract) getActivity();
        }
    }

    @Override
    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        // Copying the arguments keeps IS_SINGLE_SELECT and the other keys; only FIELD_OPTION is
        // swapped for the children.
        Bundle arguments = new Bundle(getArguments());
        arguments.putSerializable("FIELD_OPTION", children);
        ResolutionPickerFragment level = new ResolutionPickerFragment();
        level.setArguments(arguments);
        level.listener = listener;
        level.chosenOptions = chosenOptions;
        level.sharedSelection = true;
        // The parent's value names both the fragment and its back stack entry, so back pops to the
        // level that opened it.
        getParentFragmentManager().beginTransaction().replace(R.id.flContentView, level, parent.getValue())
                .addToBackStack(parent.getValue()).commit();
    }

    @Override
    protected List<FieldOption> searchableOptions() {
        // Requires the host to be an ActResolution; any other activity throws on the cast.
        return ((ActResolution) requireActivity()).flattenedOptions;
    }
}
