/*
 * Side step run after the guest types are written: it saves the facility mappings, collected
 * before the step was built, into the mapping table.
 */
package app.main.common.feature.guesttype;

import com.cyvino.communicator.data.guestType.GuestTypeRemoteDataSource;
import com.cyvino.communicator.data.guestType.models.GuestTypeFacilityMapping;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Once the guest types are saved, saves the facility mappings gathered for them.
 */
public class GuestTypeMappingConsumer implements Consumer<List<String>> {

    private final GuestTypeRemoteDataSource source;
    private final List<GuestTypeFacilityMapping> mappings;

    public GuestTypeMappingConsumer(GuestTypeRemoteDataSource source, List<GuestTypeFacilityMapping> mappings) {
        this.source = source;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> savedKeys) {
        // The saved keys are ignored; the call only makes the mapping write follow the main write.
        // blockingGet waits on the calling thread and rethrows an insert error here.
        source.insertMappingTableData(mappings).blockingGet();
    }
}
