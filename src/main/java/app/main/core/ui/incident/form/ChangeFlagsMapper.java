package app.main.core.ui.incident.form;

import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Whether anything on the screen changed: a Details section or another page.
 */
public class ChangeFlagsMapper implements Function<List<Boolean>, Boolean> {

    private final ActNewIncident activity;

    public ChangeFlagsMapper(ActNewIncident activity) {
        this.activity = activity;
    }

    @Override
    public Boolean apply(List<Boolean> sectionFlags) {
        return sectionFlags.contains(Boolean.TRUE) || activity.hasUnsavedChanges();
    }
}
