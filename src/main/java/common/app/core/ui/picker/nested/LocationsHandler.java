package common.app.core.ui.picker.nested;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Keeps the location load with the view model's disposables, so it stops when the picker is gone. */
public class LocationsHandler implements Consumer<Disposable> {
    private final NestedPickerViewModel viewModel;

    public LocationsHandler(NestedPickerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Disposable disposable) {
        viewModel.disposables.add(disposable);
    }
}
