/*
 * Contract between the nested choice screen and its list fragments. The list reads the selection
 * and the flat option list from it, reports ticks and level changes to it, and registers a
 * SelectionCallback to hear about removals. The two default methods map the breadcrumb and chip
 * adapters' callbacks onto this interface's own method names.
 */
package client.app.core.ui.picker;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.adapters.BreadcrumbAdapter;
import com.cyvino.communicator.uicomponents.adapters.SelectedChipAdapter;

import java.util.ArrayList;

/** ActNestedChoice as its choice lists see it; its breadcrumb and chip callbacks go by its own names. */
public interface ChoiceListener extends BreadcrumbAdapter.Listener, SelectedChipAdapter.Listener {

    /** Listener of a choice list's items; the screen keeps none. */
    interface ItemListener {
    }

    void setItemListener(ItemListener listener);

    void setSelectionCallback(SelectionCallback callback);

    void setSearchEnabled(boolean flag);

    ArrayList<FieldOption> getSelectedOptions();

    ArrayList<FieldOption> getFlatOptions();

    /**
     * ChoiceListFragment passes itself as the callback, together with its single-select flag.
     */
    void onOptionSelected(FieldOption option, Boolean isSelected, SelectionCallback callback, Boolean isSingleSelect);

    void onOptionsLoaded(ArrayList<FieldOption> options);

    void onDataLoaded();

    void onDataCleared();

    void openNestedLevel(ArrayList<FieldOption> nestedOptions, FieldOption parentOption);

    void openProtocolHandler(String msg);

    void onBreadcrumbSelected(int position);

    void onChipRemoved(FieldOption option);

    void updateChipList();

    void setChipsVisible(boolean isVisible);

    void setListVisible(boolean flag);

    @Override
    default void onBreadcrumbClicked(int position) {
        // Breadcrumb taps go straight to onBreadcrumbSelected with the same position.
        onBreadcrumbSelected(position);
    }

    @Override
    default void removeSelectedOption(FieldOption option) {
        onChipRemoved(option);
    }
}
