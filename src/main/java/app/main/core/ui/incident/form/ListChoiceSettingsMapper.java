package app.main.core.ui.incident.form;

import android.text.TextUtils;

import com.cyvino.communicator.data.listChoiceSettings.models.ListChoice;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

import io.reactivex.functions.Function;

/**
 * Picks, from the account's list choice settings, the list choice of incident types (its custom
 * name), or an empty one when the account names none.
 */
public class ListChoiceSettingsMapper implements Function<ListChoiceSettings, ListChoice> {

    private final IncidentFormPresenterImpl presenter;

    public ListChoiceSettingsMapper(IncidentFormPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public ListChoice apply(ListChoiceSettings settings) {
        presenter.listChoiceSettings = settings;
        if (settings.getListChoiceSettings() != null) {
            for (ListChoice choice : settings.getListChoiceSettings()) {
                if (TextUtils.equals(choice.getListChoiceValue(), "incident_type")) {
                    return choice;
                }
            }
        }
        return new ListChoice();
    }
}
