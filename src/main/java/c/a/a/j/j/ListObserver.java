/*
 * Sets the checked flag on each model the stream emits; the models are changed in place and
 * nothing is collected, counted or posted.
 */
package c.a.a.j.j;

import com.cyvino.communicator.data.incidents.AssignedToModel;

import io.reactivex.observers.DisposableObserver;

/** Marks the entries handed in as already chosen as checked. */
public class ListObserver extends DisposableObserver<AssignedToModel> {

    public ListObserver(AssignedToViewModel viewModel) {
    }

    @Override
    public void onNext(AssignedToModel model) {
        model.setIsChecked(true);
    }

    @Override
    public void onError(Throwable e) {
        // Models emitted before an error stay checked.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
