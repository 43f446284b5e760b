/*
 * Ends the signature download when the loading dialog is cancelled, by disposing the subscription
 * held in a reference it shares with the code that subscribes.
 */
package shared.common.core.screens.comments;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

/** Cancelling the loading dialog stops the signature download it waits for. */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Shared with SignatureDownloadCallback or SubscribeReferenceAction, which fill it once the
     * download subscribes.
     */
    private final AtomicReference<Disposable> reference;

    public DialogCancelListener(AtomicReference<Disposable> reference) {
        this.reference = reference;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Disposable disposable = reference.get();
        // Null when the dialog is cancelled before the download has subscribed; then there is
        // nothing to stop.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
