/*
 * Builds one level of the resolution picker from the shared FieldOptionFragment arguments and
 * hands the opening of any deeper level to the host screen. The host is set only on the instance,
 * not in the arguments bundle.
 */
package internal.app.core.ui.widgets.resolution.change;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.ArrayList;

import core.app.shared.ui.picker.FieldOptionFragment;
import core.app.shared.ui.picker.NestedPickerListener;

/** One level of the resolution picker; an option's sub-resolutions open through the picker's onFieldOptionSelected. */
public class ResolutionFragment extends FieldOptionFragment {

    public static ResolutionFragment newInstance(String pickerId, String elementType, String title, ArrayList<FieldOption> options,
                                                 NestedPickerListener host, Boolean isSingleSelect) {
        ResolutionFragment fragment = withArguments(new ResolutionFragment(), pickerId, elementType, title, options, isSingleSelect);
        fragment.host = host;
        return fragment;
    }

    /**
     * Each drill-down goes to the host, whose default onFieldOptionSelected passes the children
     * and their parent on to openChildOptions.
     */
    @Override
    protected void openLevel(ArrayList<FieldOption> children, FieldOption parent) {
        host.onFieldOptionSelected(children, parent);
    }
}
