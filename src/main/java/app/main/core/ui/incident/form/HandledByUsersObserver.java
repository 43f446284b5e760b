package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.user.models.User;

/**
 * The users who handle incidents, as the options of the form's "handled_by" field.
 */
public class HandledByUsersObserver extends OptionsObserver<User> {

    public HandledByUsersObserver(IncidentFormPresenterImpl presenter) {
        super(presenter, "handled_by");
    }
}
