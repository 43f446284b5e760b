package com.cyvino.communicator.widgets.dialogs;

import android.content.Context;

import c.a.a.j.k.ProgressDialog;

/** A progress dialog that back may cancel, for a wait the screen can stop (its cancel listener does). */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(true);
    }
}
