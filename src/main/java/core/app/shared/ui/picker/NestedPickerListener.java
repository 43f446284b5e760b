package core.app.shared.ui.picker;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.adapters.BreadcrumbAdapter;
import com.cyvino.communicator.uicomponents.adapters.SelectedChipAdapter;

import java.util.ArrayList;

/** The nested picker screen as its option lists see it: selection, levels, chips, breadcrumbs and loading. */
public interface NestedPickerListener extends BreadcrumbAdapter.Listener, SelectedChipAdapter.Listener {

    /** Listener of the picker's options changing; the pickers here keep none. */
    interface Callback {
    }

    void setCallback(Callback callback);

    void setSelectionListener(SelectionListener selectionListener);

    ArrayList<FieldOption> getSelectedOptions();

    ArrayList<FieldOption> getFlatOptions();

    void onOptionSelected(FieldOption option, Boolean addOpt, SelectionListener selectionListener, Boolean isSingleSelect);

    void onOptionsLoaded(ArrayList<FieldOption> options);

    void openChildOptions(ArrayList<FieldOption> options, FieldOption parent);

    /** The resolution picker's name for opening a level. */
    default void onFieldOptionSelected(ArrayList<FieldOption> options, FieldOption selectedOption) {
        openChildOptions(options, selectedOption);
    }

    void showProtocolToHandleMessage(String protocolToHandleMessage);

    void setBreadcrumbVisible(boolean isVisible);

    void setChipsEnabled(boolean isSelectedMode);

    void updateSelectedChips();

    void showLoading();

    void hideLoading();

    void setLoadingDismissible(boolean selectMode);
}
