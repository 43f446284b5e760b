/*
 * Supplies an empty list for a collect-style operator that gathers facility mappings. The single
 * shared instance holds no state.
 */
package core.app.shared.feature.mapping;

import com.cyvino.communicator.data.communicatorMessageTemplate.model.CommunicatorMessageTemplateFacilityMapping;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A new list to collect message template facility links in.
 */
public final class ListCollector implements Callable<ArrayList<CommunicatorMessageTemplateFacilityMapping>> {

    public static final ListCollector INSTANCE = new ListCollector();

    @Override
    public ArrayList<CommunicatorMessageTemplateFacilityMapping> call() {
        // A new list on each call keeps separate subscriptions from sharing collected items.
        return new ArrayList<>();
    }
}
