/*
 * An RxJava observer that passes each list of time units on to viewModel.units.
 */
package common.app.main.ui.due;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/** Hands the time units to the due screen. */
public class DueSubscriber extends DisposableObserver<List<String>> {

    private final DueViewModel viewModel;

    public DueSubscriber(DueViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onNext(List<String> units) {
        // postValue allows delivery from a background thread.
        viewModel.units.postValue(units);
    }

    @Override
    public void onError(Throwable e) {
        // On error, units keep their earlier value, which is an empty list at first.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
