/*
 * A FieldOptionFragment whose selection state lives in the hosting ChoiceListener rather than in
 * the fragment. Every selection read, tick, level opening, search and visibility change is
 * forwarded to that listener. The listener comes from newInstance, or from the host Context in
 * onAttach when none was passed. Every hook dereferences listener, so one of the two must supply
 * it before any hook runs.
 */
package client.app.core.ui.choice;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.ArrayList;
import java.util.List;

import client.app.core.ui.picker.ChoiceListener;
import client.app.core.ui.picker.SelectionCallback;
import core.app.shared.ui.picker.FieldOptionFragment;

/** One level of ActNestedChoice's picker: the nested picker's list, talking to the choice screen by its names. */
public class ChoiceListFragment extends FieldOptionFragment implements SelectionCallback {

    /**
     * Public and non-final so newInstance can inject it; a listener passed here takes precedence
     * over the host context.
     */
    public ChoiceListener listener;

    public static ChoiceListFragment newInstance(String elementId, String elementType, String label, ArrayList<FieldOption> options,
                                                 ChoiceListener listener, Boolean isSingleSelect) {
        ChoiceListFragment fragment = withArguments(new ChoiceListFragment(), elementId, elementType, label, options, isSingleSelect);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (listener == null && context instanceof ChoiceListener) {
            listener = (ChoiceListener) context;
        }
    }

    @Override
    protected void listenForRemovals() {
        listener.setSelectionCallback(this);
    }

    @Override
    protected ArrayList<FieldOption> selectedOptions() {
        return listener.getSelectedOptions();
    }

    @Override
    protected void updateSelection(FieldOption option, boolean checked) {
        listener.onOptionSelected(option, checked, this, isSingleSelect);
    }

    @Override
    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        listener.openNestedLevel(children, parent);
    }

    @Override
    protected List<FieldOption> searchableOptions() {
        return listener.getFlatOptions();
    }

    @Override
    protected void onSearchShown(boolean isSearching) {
        listener.setChipsVisible(!isSearching);
        // The list shows only when search is closed and this is a child level; at the root level
        // with search closed it stays hidden.
        listener.setListVisible(!isSearching && isChildLevel());
        listener.updateChipList();
    }
}
