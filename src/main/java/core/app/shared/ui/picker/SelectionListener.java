package core.app.shared.ui.picker;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

/** The option list of a picker, told when its screen takes an option out of the selection (a chip removed). */
public interface SelectionListener {
    void onOptionRemoved(FieldOption option);
}
