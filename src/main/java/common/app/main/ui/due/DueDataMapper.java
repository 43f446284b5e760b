package common.app.main.ui.due;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Ties a load of the due screen to its view model, which disposes it when cleared. */
public class DueDataMapper implements Consumer<Disposable> {

    private final DueViewModel viewModel;

    public DueDataMapper(DueViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Disposable disposable) {
        viewModel.disposables.add(disposable);
    }
}
