package com.cyvino.communicator.widgets.dialogs;

import android.content.Context;

import c.a.a.j.k.ProgressDialog;

/**
 * The progress dialog that form and picker screens show while they load or save. Its flags are
 * the screen's own: whether a load is under way, whether hideLoading may close it, and whether it
 * is up.
 */
public class FormChangeTracker extends ProgressDialog {

    public boolean loading;
    public boolean dismissible;
    public boolean showing;
    /** Whether the form it tracks differs from what was opened (the grid row screens). */
    public boolean hasChanges;

    public FormChangeTracker(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        showing = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }
}
