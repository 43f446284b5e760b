package common.app.core.ui.picker;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.ArrayList;

/** The request-type picker, opening the level under an option. */
public interface SubOptionSelectionListener {
    void onSubOptionSelected(ArrayList<FieldOption> fieldOptions, FieldOption fieldOption);
}
