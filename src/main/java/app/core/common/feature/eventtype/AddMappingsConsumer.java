/*
 * Saves a gathered list of event type facility mappings when the keys of the saved event types
 * arrive.
 */
package app.core.common.feature.eventtype;

import com.cyvino.communicator.data.eventType.EventTypeRemoteDataSource;
import com.cyvino.communicator.data.eventType.Model.EventTypeFacilityMapping;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Once the event types are saved, saves the facility mappings gathered for them.
 */
public class AddMappingsConsumer implements Consumer<List<String>> {

    private final EventTypeRemoteDataSource source;
    private final List<EventTypeFacilityMapping> mappings;

    public AddMappingsConsumer(EventTypeRemoteDataSource source, List<EventTypeFacilityMapping> mappings) {
        this.source = source;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> savedKeys) {
        // The keys serve only as the signal; the list is read as it stands at this moment, and the
        // insert is waited on.
        source.insertMappingTableData(mappings).blockingGet();
    }
}
