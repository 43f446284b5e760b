/*
 * Runs after the priorities are saved and writes the priority facility mappings collected earlier
 * to the mapping table.
 */
package app.main.core.feature.priority;

import com.cyvino.communicator.data.priority.PriorityRemoteDataSource;
import com.cyvino.communicator.data.priority.models.PriorityFacilityMapping;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Once the priorities are saved, saves the facility mappings gathered for them.
 */
public class SaveMappingsConsumer implements Consumer<List<String>> {

    private final PriorityRemoteDataSource source;
    private final List<PriorityFacilityMapping> mappings;

    public SaveMappingsConsumer(PriorityRemoteDataSource source, List<PriorityFacilityMapping> mappings) {
        this.source = source;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> savedKeys) {
        // The incoming keys are not used; the call only orders the mapping write after the main
        // write. blockingGet makes that write finish, or throw, before the consumer returns.
        source.insertMappingTableData(mappings).blockingGet();
    }
}
