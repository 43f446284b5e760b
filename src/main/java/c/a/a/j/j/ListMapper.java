package c.a.a.j.j;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Ties a load of the assigned-to picker to its view model, which disposes it when cleared. */
public class ListMapper implements Consumer<Disposable> {

    private final AssignedToViewModel viewModel;

    public ListMapper(AssignedToViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Disposable disposable) {
        viewModel.disposables.add(disposable);
    }
}
