package common.app.core.ui.picker.nested;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker.ActNestedPickerVM;

/** A message about the loading (a failed load) is shown, and the loading dialog closes. */
public class PickerStatusObserver implements Observer<String> {
    private final ActNestedPickerVM activity;

    public PickerStatusObserver(ActNestedPickerVM activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String message) {
        if (!TextUtils.isEmpty(message)) {
            activity.showMessage(message);
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
