package app.main.core.ui.incident.form;

import com.cyvino.communicator.base.usecase.BaseEntity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a loaded lookup list into picker options, ordered by their names; nothing once the screen
 * that asked for them has closed.
 */
class OptionsMapper<T extends BaseEntity> implements Function<List<T>, List<T>> {

    private final IncidentFormPresenterImpl presenter;

    OptionsMapper(IncidentFormPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<T> apply(List<T> items) {
        if (presenter.view == null) {
            return Collections.emptyList();
        }
        List<T> options = new ArrayList<>(items);
        Collections.sort(options, (first, second) -> String.valueOf(first.getValue()).compareToIgnoreCase(String.valueOf(second.getValue())));
        return options;
    }
}
