package core.app.internal.ui.eventdetails;

import com.cyvino.communicator.data.formBuilder.models.Form;

import core.app.internal.ui.formlayout.FormLayoutBuilderFragment;

import java.util.HashMap;

/** The account's event form (an event_form layout) filled with the event's values. */
public class EventFormFragment extends FormLayoutBuilderFragment {

    public static EventFormFragment newInstance(Form form, HashMap<String, Object> values) {
        EventFormFragment fragment = new EventFormFragment();
        fragment.setArguments(arguments(form.getFormData(), values));
        return fragment;
    }
}
