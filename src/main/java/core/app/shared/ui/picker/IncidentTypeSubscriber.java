package core.app.shared.ui.picker;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.uicomponents.newNestedPicker.ActNestedPickerIncidentType;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The incident types of the user's departments, from the local store: as a tree (each type under
 * its parent in its department) they go into the picker's list, and the loading dialog closes.
 */
public class IncidentTypeSubscriber implements Observer<List<IncidentType>> {
    private final ActNestedPickerIncidentType activity;

    public IncidentTypeSubscriber(ActNestedPickerIncidentType activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(List<IncidentType> incidentTypes) {
        ArrayList<FieldOption> options = FieldOptionFragment.optionTree(incidentTypes);
        activity.runOnUiThread(() -> {
            if (activity.incidentTypeFragment != null) {
                activity.incidentTypeFragment.setOptions(options);
            }
            closeLoading();
        });
    }

    @Override
    public void onError(Throwable error) {
        activity.runOnUiThread(() -> {
            closeLoading();
            Toast.makeText(activity, R.string.error_incident_types_load, Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void onComplete() {
    }

    private void closeLoading() {
        activity.setLoadingDismissible(true);
        activity.hideLoading();
    }
}
