/*
 * Builds an AlertDialog from a Builder's message, cancelable flag and callback, with save-draft,
 * discard and cancel buttons, and shows it in the constructor. Click handlers go on the buttons
 * only once the dialog is shown, which replaces the default handling. So no button closes the
 * dialog by itself; each callback gets the dialog and decides whether to dismiss it.
 */
package app.main.core.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;

/**
 * The question on leaving a new incident: save it as a draft, discard it, or stay. Creating the
 * dialog from its builder shows it.
 */
public class SaveDraftDialog {

    public interface Callback {
        void onCancel(AlertDialog dialog);

        void onDiscard(AlertDialog dialog);

        void onSaveDraft(AlertDialog dialog);
    }

    public static class Builder {
        private final Context context;
        public String message;
        public boolean cancelable;
        public Callback callback;

        public Builder(Context context) {
            this.context = context;
        }
    }

    public final AlertDialog dialog;

    public SaveDraftDialog(Builder builder) {
        // The builder's null listeners are replaced in the show listener below.
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(R.string.app_name)
                .setMessage(builder.message)
                .setCancelable(builder.cancelable)
                .setPositiveButton(R.string.label_save_draft, null)
                .setNegativeButton(R.string.label_discard, null)
                .setNeutralButton(R.string.dialog_cancel, null)
                .create();
        // The buttons can be looked up only once the dialog is shown, which is why the listeners
        // are attached here.
        dialog.setOnShowListener(shown -> {
            // A builder whose callback is null makes any button click throw.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> builder.callback.onSaveDraft(dialog));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> builder.callback.onDiscard(dialog));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(view -> builder.callback.onCancel(dialog));
        });
        dialog.show();
    }
}
