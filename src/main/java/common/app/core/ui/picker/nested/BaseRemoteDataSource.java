package common.app.core.ui.picker.nested;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.adapters.BreadcrumbAdapter;
import com.cyvino.communicator.uicomponents.adapters.SelectedChipAdapter;

/**
 * The location/section picker screen (ActNestedPickerVM) as its list, breadcrumbs and chips see
 * it: options are chosen through it, and a removed chip is a deselected option.
 */
public interface BaseRemoteDataSource extends BreadcrumbAdapter.Listener, SelectedChipAdapter.Listener {

    void onOptionSelected(FieldOption fieldOption, Boolean status);

    void openProtocolToHandle(String protocolToHandle);

    @Override
    default void removeSelectedOption(FieldOption option) {
        onOptionSelected(option, false);
    }
}
