/*
 * Expands one fetched priority into mapping rows: one for each facility id that getFacilityIds
 * finds in the priority's extra fields. Each row carries the priority's account id.
 */
package app.main.core.feature.priority;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.priority.models.Priority;
import com.cyvino.communicator.data.priority.models.PriorityFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The facility mappings of a fetched priority, one for each facility it is mapped to.
 */
public final class PriorityToMappingsFunction implements Function<Priority, ArrayList<PriorityFacilityMapping>> {

    public static final PriorityToMappingsFunction INSTANCE = new PriorityToMappingsFunction();

    @Override
    public ArrayList<PriorityFacilityMapping> apply(Priority priority) {
        ArrayList<PriorityFacilityMapping> mappings = new ArrayList<>();
        // Unlike the guest type mapping, both the priority id and each facility id are turned into
        // longs through decryptToLong. A priority with two facility ids gives two rows that share
        // one priority id.
        for (String facilityId : BaseRemoteDataSource.getFacilityIds(priority.mOther)) {
            PriorityFacilityMapping mapping = new PriorityFacilityMapping();
            mapping.setAccountId(priority.getAccountId());
            mapping.setPriorityId(StringSanitizer.decryptToLong(priority.getId()));
            mapping.setFacilityId(StringSanitizer.decryptToLong(facilityId));
            mappings.add(mapping);
        }
        return mappings;
    }
}
