package app.main.core.ui.incident.form;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvino.communicator.data.listChoiceSettings.models.ListChoice;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoiceSettings;

/**
 * The account's list choice settings (custom names of the lists) for the incident screen's pages.
 */
public class ListChoiceViewModel extends ViewModel {

    public final MutableLiveData<ListChoiceSettings> listChoiceSettings = new MutableLiveData<>();
    public final MutableLiveData<ListChoice> listChoice = new MutableLiveData<>();
}
