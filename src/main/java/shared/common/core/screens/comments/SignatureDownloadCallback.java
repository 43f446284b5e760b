/*
 * Receives the outcome of one signature download as a single-value observer. On subscribe it
 * stores the Disposable where the dialog's cancel listener can reach it. On success or error it
 * first dismisses the loading dialog, then opens the signature screen or shows a snackbar.
 */
package shared.common.core.screens.comments;

import com.cyvino.communicator.R;
import com.cyvino.communicator.ui.commentslist.ActAddEditComment;
import com.cyvino.communicator.widgets.dialogs.LoadingDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * The end of a comment's signature download: the loading dialog closes, then the downloaded file
 * opens in the signature screen, or a failure is shown.
 */
public class SignatureDownloadCallback implements SingleObserver<File> {
    private final ActAddEditComment activity;
    private final LoadingDialog loadingDialog;
    /**
     * The same reference DialogCancelListener reads, so cancelling the dialog disposes this
     * download.
     */
    private final AtomicReference<Disposable> disposable;
    private final String storagePath;
    private final String signedBy;

    public SignatureDownloadCallback(ActAddEditComment activity, LoadingDialog loadingDialog, AtomicReference<Disposable> disposable,
                                     String storagePath, String signedBy) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.disposable = disposable;
        this.storagePath = storagePath;
        this.signedBy = signedBy;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored as soon as the download starts, so a cancel during the download finds it.
        disposable.set(d);
    }

    @Override
    public void onSuccess(File file) {
        loadingDialog.dismiss();
        // The File received is not passed on; the screen opens from storagePath and signedBy given
        // at construction.
        activity.openSignature(storagePath, signedBy);
    }

    @Override
    public void onError(Throwable error) {
        loadingDialog.dismiss();
        // The error itself is not shown; the message is the same for every failure.
        activity.showSnackbar(activity.getString(R.string.error_signature_download));
    }
}
