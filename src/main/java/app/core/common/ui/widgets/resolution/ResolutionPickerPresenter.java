package app.core.common.ui.widgets.resolution;

import com.cyvino.communicator.uicomponents.widgets.resolution.ActResolution;

import io.reactivex.functions.Action;

/** Run off the main thread when the picker opens: flattens the screen's resolution tree for its search. */
public class ResolutionPickerPresenter implements Action {
    private final ActResolution view;

    public ResolutionPickerPresenter(ActResolution view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.fieldOptions != null) {
            view.flattenOptions(view.fieldOptions);
        }
    }
}
