package app.shared.core.ui.formbuilder.incidentform.associatedperson;

import android.app.Activity;

import core.app.common.ui.form.DiscardClickListener;

/** The discard question of an associated person row (ActAddEditAPGridItem), as for any grid row. */
public class DiscardChangesListener extends DiscardClickListener {

    public DiscardChangesListener(Activity host) {
        super(host);
    }
}
