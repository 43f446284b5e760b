/*
 * Runs when the category save emits its keys, and then writes the two mapping lists, facility
 * mappings first and event type mappings second, each waited for in turn.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.eventCategory.EventCategoryRemoteDataSource;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryEventTypeMapping;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryFacilityMapping;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Once the event categories are saved, saves the facility and event type mappings gathered for
 * them.
 */
public class MappingSaveConsumer implements Consumer<List<String>> {

    private final EventCategoryRemoteDataSource source;
    /**
     * Both lists are kept as passed in, so what they hold when accept runs is what gets saved.
     */
    private final List<EventCategoryFacilityMapping> facilityMappings;
    private final List<EventCategoryEventTypeMapping> eventTypeMappings;

    public MappingSaveConsumer(EventCategoryRemoteDataSource source, List<EventCategoryFacilityMapping> facilityMappings,
                               List<EventCategoryEventTypeMapping> eventTypeMappings) {
        this.source = source;
        this.facilityMappings = facilityMappings;
        this.eventTypeMappings = eventTypeMappings;
    }

    @Override
    public void accept(List<String> savedKeys) {
        // The saved keys are not used. If the facility insert fails, its error is thrown from
        // accept and the event type insert does not run.
        source.insertMappingTableData(facilityMappings).blockingGet();
        source.insertMappingTableData(eventTypeMappings).blockingGet();
    }
}
