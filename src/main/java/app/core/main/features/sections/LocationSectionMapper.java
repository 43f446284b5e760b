/*
 * Builds one location-section link per location id in a section's extra fields, mirroring the
 * locations-package mapper. The section supplies the account, the numeric section id and the
 * deleted flag, and each listed location id fills the location side.
 */
package app.core.main.features.sections;

import com.cyvino.communicator.data.locations.models.LocationSectionMapping;
import com.cyvino.communicator.data.sections.models.Section;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The location-section links of a section: one for each id in its "location_id" (a list or a
 * comma list).
 */
public final class LocationSectionMapper implements Function<Section, List<LocationSectionMapping>> {

    /**
     * Holds no state, so this one shared instance can serve every stream.
     */
    public static final LocationSectionMapper INSTANCE = new LocationSectionMapper();

    @Override
    public List<LocationSectionMapping> apply(Section section) {
        List<LocationSectionMapping> mappings = new ArrayList<>();
        Object locationIds = section.getOther().get("location_id");
        // A Collection is used as is, null gives no ids, and any other value is split on commas
        // without trimming; ids whose decryptToLong result is 0 are dropped below.
        Collection<?> ids = locationIds instanceof Collection ? (Collection<?>) locationIds
                : locationIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(locationIds).split(","));
        for (Object id : ids) {
            long locationId = StringSanitizer.decryptToLong(String.valueOf(id));
            if (locationId != 0) {
                LocationSectionMapping mapping = new LocationSectionMapping();
                mapping.setId(section.getId());
                mapping.setAccountId(section.getAccountId());
                mapping.setLocationId(locationId);
                // Throws NumberFormatException when the section id is not a decimal number.
                mapping.setSectionId(Long.parseLong(section.getId()));
                mapping.setIsDeleted(section.getIsDeleted());
                mappings.add(mapping);
            }
        }
        return mappings;
    }
}
