package core.app.shared.ui.picker;

import com.cyvino.communicator.uicomponents.newNestedPicker.ActNestedPickerIncidentType;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Keeps the incident-type load with the picker's disposables, so closing the picker stops it. */
public class IncidentTypeMapper implements Consumer<Disposable> {
    private final ActNestedPickerIncidentType activity;

    public IncidentTypeMapper(ActNestedPickerIncidentType activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Disposable disposable) {
        activity.disposables.add(disposable);
    }
}
