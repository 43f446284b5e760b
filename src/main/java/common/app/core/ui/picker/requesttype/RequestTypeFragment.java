/*
 * A picker level that hands the opening of a sub-level to its host instead of to a view model.
 */
package common.app.core.ui.picker.requesttype;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.ArrayList;

import common.app.core.ui.picker.SubOptionSelectionListener;
import core.app.shared.ui.picker.FieldOptionFragment;
import core.app.shared.ui.picker.NestedPickerListener;

/** One level of the request-type picker; an option's sub-types open through the picker's onSubOptionSelected. */
public class RequestTypeFragment extends FieldOptionFragment {

    public FieldOption selectedOption;

    public static RequestTypeFragment newInstance(String pickerId, String elementType, String title, ArrayList<FieldOption> options,
                                                  NestedPickerListener host, Boolean isSingleSelect, FieldOption selectedOption) {
        // host and selectedOption are set as plain fields after withArguments, so they live on
        // this instance only and are not part of its arguments.
        RequestTypeFragment fragment = withArguments(new RequestTypeFragment(), pickerId, elementType, title, options, isSingleSelect);
        fragment.host = host;
        fragment.selectedOption = selectedOption;
        return fragment;
    }

    /**
     * host must implement SubOptionSelectionListener as well as NestedPickerListener, or this cast
     * throws; the children and their parent are passed on unchanged.
     */
    @Override
    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        ((SubOptionSelectionListener) host).onSubOptionSelected(children, parent);
    }
}
