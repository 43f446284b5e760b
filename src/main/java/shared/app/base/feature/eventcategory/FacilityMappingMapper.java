/*
 * Turns one event category into one facility mapping row for each facility id that getFacilityIds
 * finds in its other map. Each row carries the category's account and its converted id. It is
 * stateless and shared through INSTANCE.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The facility mappings of a fetched event category, one for each facility it is mapped to.
 */
public final class FacilityMappingMapper implements Function<EventCategory, ArrayList<EventCategoryFacilityMapping>> {

    public static final FacilityMappingMapper INSTANCE = new FacilityMappingMapper();

    @Override
    public ArrayList<EventCategoryFacilityMapping> apply(EventCategory eventCategory) {
        ArrayList<EventCategoryFacilityMapping> mappings = new ArrayList<>();
        // When no facility ids are found, the result is an empty list and this category adds no
        // rows.
        for (String facilityId : BaseRemoteDataSource.getFacilityIds(eventCategory.getOther())) {
            EventCategoryFacilityMapping mapping = new EventCategoryFacilityMapping();
            mapping.setAccountId(eventCategory.getAccountId());
            // The category id is converted with decryptToLong once per row, so all rows of one
            // category share the same value.
            mapping.setEventCategoryId(StringSanitizer.decryptToLong(eventCategory.getId()));
            mapping.setFacilityId(facilityId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
