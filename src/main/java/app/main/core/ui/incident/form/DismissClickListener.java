/*
 * Dialog button listener that only dismisses the dialog; a single shared INSTANCE is enough since
 * it holds no state.
 */
package app.main.core.ui.incident.form;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
