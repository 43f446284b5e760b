package common.app.core.ui.picker.nested;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker.ActNestedPickerVM;

import java.util.ArrayList;

/** Options loaded: the picker keeps them (and their flat list for the search), shows the top level and closes the loading dialog. */
public class OptionsObserver implements Observer<ArrayList<FieldOption>> {
    private final ActNestedPickerVM activity;

    public OptionsObserver(ActNestedPickerVM activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ArrayList<FieldOption> options) {
        activity.options = options;
        activity.selectedOptions.clear();
        activity.flattenOptions(options);
        activity.viewModel.loadOptions(true);
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
