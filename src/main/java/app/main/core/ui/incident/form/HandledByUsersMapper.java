package app.main.core.ui.incident.form;

import com.cyvino.communicator.data.user.models.User;

/**
 * The loaded users who handle incidents as picker options, by name.
 */
public class HandledByUsersMapper extends OptionsMapper<User> {

    public HandledByUsersMapper(IncidentFormPresenterImpl presenter) {
        super(presenter);
    }
}
