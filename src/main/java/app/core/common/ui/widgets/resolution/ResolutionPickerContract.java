package app.core.common.ui.widgets.resolution;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;

import java.util.ArrayList;

/** The resolution picker screen as its presenter and list see it: it keeps the options flattened for the search. */
public interface ResolutionPickerContract {
    void flattenOptions(ArrayList<FieldOption> fieldOptions);
}
