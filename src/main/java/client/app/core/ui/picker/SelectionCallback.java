package client.app.core.ui.picker;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

/** The choice list of ActNestedChoice, told when the screen takes an option out of the selection (a chip removed). */
public interface SelectionCallback {
    void onOptionRemoved(FieldOption option);
}
