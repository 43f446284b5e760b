/*
 * Turns one fetched event type into its facility mappings, one per facility id that
 * BaseRemoteDataSource.getFacilityIds reads from its extra values.
 */
package app.core.common.feature.eventtype;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.eventType.Model.EventType;
import com.cyvino.communicator.data.eventType.Model.EventTypeFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The facility mappings of a fetched event type, one for each facility it is mapped to.
 */
public final class ToFacilityMappingFunction implements Function<EventType, ArrayList<EventTypeFacilityMapping>> {

    public static final ToFacilityMappingFunction INSTANCE = new ToFacilityMappingFunction();

    @Override
    public ArrayList<EventTypeFacilityMapping> apply(EventType eventType) {
        ArrayList<EventTypeFacilityMapping> mappings = new ArrayList<>();
        // An event type without facility ids gives an empty list.
        for (String facilityId : BaseRemoteDataSource.getFacilityIds(eventType.getOther())) {
            EventTypeFacilityMapping mapping = new EventTypeFacilityMapping();
            mapping.setAccountId(eventType.getAccountId());
            // The event type id is converted by StringSanitizer.decryptToLong, and the account id
            // is copied as it is, so each mapping differs only in its facility id.
            mapping.setEventTypeId(StringSanitizer.decryptToLong(eventType.getId()));
            mapping.setFacilityId(facilityId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
