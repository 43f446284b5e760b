/*
 * Gathers the dialog's settings in ConfirmDialogBuilder, whose show() builds and opens an
 * AlertDialog and wraps it in a ConfirmDialog. The button listeners pass each click on to the
 * ConfirmDialogCallback, and close() lets the caller dismiss the dialog later.
 */
package com.cyvino.communicator.widgets.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;

/**
 * A yes/no question. The builder takes the message, the button texts (Yes and No when not set),
 * whether back or an outside touch may close it, and the callback that gets the answer; show()
 * opens it. Without a callback either button just closes the dialog.
 */
public class ConfirmDialog {

    public final AlertDialog alertDialog;

    /**
     * Package-private, so outside the package a ConfirmDialog comes only from
     * ConfirmDialogBuilder.show().
     */
    ConfirmDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    /** Closes the dialog when it is open. */
    public void close() {
        // The check lets close() be called more than once, or after a button has already closed
        // the dialog.
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * The dialog closes itself after a button is pressed, so these methods need not dismiss it.
     */
    public interface ConfirmDialogCallback {
        void onPositiveClick(AlertDialog dialog);

        void onNegativeClick(AlertDialog dialog);
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Defaults to false, so unless setCancelable(true) is called, back and an outside touch
         * leave the dialog open.
         */
        public boolean cancelable;
        /**
         * The click listeners read this field when a button is pressed, not when show() runs, so
         * setting a new callback on the builder after show() changes what a click calls.
         */
        public ConfirmDialogCallback callback;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public ConfirmDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setCallback(ConfirmDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Only a null text falls back to Yes or No; an empty string gives a blank button.
         */
        public ConfirmDialog show() {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText != null ? positiveText : context.getString(R.string.txt_label_yes), (d, which) -> {
                        if (callback != null) {
                            callback.onPositiveClick((AlertDialog) d);
                        }
                    })
                    .setNegativeButton(negativeText != null ? negativeText : context.getString(R.string.txt_label_no), (d, which) -> {
                        if (callback != null) {
                            callback.onNegativeClick((AlertDialog) d);
                        }
                    })
                    .show();
            return new ConfirmDialog(dialog);
        }
    }
}
