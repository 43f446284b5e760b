/*
 * Answers the confirm dialog shown before leaving the form selection: both buttons close the
 * dialog, and only the positive one goes on to exitScreen, which finishes the host with
 * RESULT_CANCELED.
 */
package com.cyvino.communicator.ui.requestFormBuilder.selectForm;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.widgets.dialogs.ConfirmDialog;

/** The discard question's answer: yes leaves the form selection, no stays. */
public class DiscardChangesAction implements ConfirmDialog.ConfirmDialogCallback {

    private final SelectFormFragment fragment;

    public DiscardChangesAction(SelectFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(AlertDialog dialog) {
        dialog.dismiss();
        fragment.exitScreen();
    }

    @Override
    public void onNegativeClick(AlertDialog dialog) {
        dialog.dismiss();
    }
}
