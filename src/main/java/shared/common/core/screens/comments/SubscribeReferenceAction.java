package shared.common.core.screens.comments;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Keeps the signature download's subscription in the reference, for the loading dialog's cancel to dispose. */
public class SubscribeReferenceAction implements Consumer<Disposable> {
    private final AtomicReference<Disposable> reference;

    public SubscribeReferenceAction(AtomicReference<Disposable> reference) {
        this.reference = reference;
    }

    @Override
    public void accept(Disposable disposable) {
        reference.set(disposable);
    }
}
