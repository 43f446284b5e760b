package app.main.core.ui.incident.form;

import android.view.MenuItem;

import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

/**
 * Hands the collected values to the approve, deny or lock of the chosen menu item.
 */
public class MenuActionConsumer implements Consumer<List<HashMap<String, Object>>> {

    private final ActNewIncident activity;
    private final MenuItem item;

    public MenuActionConsumer(ActNewIncident activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void accept(List<HashMap<String, Object>> values) {
        activity.lockOrReviewIncident(item, values);
    }
}
