/*
 * Receives the facilities' locations and builds the picker's option tree from them with
 * FieldOptionFragment.optionTree. An error instead posts its message to statusLiveData and leaves
 * the picker with no options.
 */
package common.app.core.ui.picker.nested;

import com.cyvino.communicator.data.locations.models.Location;

import java.util.ArrayList;
import java.util.List;

import core.app.shared.ui.picker.FieldOptionFragment;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** The facilities' locations from the local store become the picker's options, each under its parent location. */
public class LocationsObserver implements Observer<List<Location>> {
    private final NestedPickerViewModel viewModel;

    public LocationsObserver(NestedPickerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(List<Location> locations) {
        // setValue requires the list to arrive on the main thread.
        viewModel.optionsLiveData.setValue(FieldOptionFragment.optionTree(locations));
    }

    @Override
    public void onError(Throwable error) {
        viewModel.statusLiveData.setValue(error.getMessage());
        // Clearing the options keeps an earlier list from staying on screen after a failed load.
        viewModel.optionsLiveData.setValue(new ArrayList<>());
    }

    @Override
    public void onComplete() {
    }
}
