/*
 * Builds one location-section link per section id in a location's extra fields, and copies the
 * location's account, numeric id and deleted flag onto each link.
 */
package app.core.main.features.locations;

import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.locations.models.LocationSectionMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The location-section links of a location: one for each id in its "section_id" (a list or a
 * comma list).
 */
public final class LocationSectionMapper {

    public static final Function<Location, List<LocationSectionMapping>> toSectionMappings = location -> {
        List<LocationSectionMapping> mappings = new ArrayList<>();
        Object sectionIds = location.getOther().get("section_id");
        // A Collection is used as is and null gives no ids. Any other value goes through
        // String.valueOf and is split on commas with no trimming, so "4, 9" gives "4" and " 9".
        Collection<?> ids = sectionIds instanceof Collection ? (Collection<?>) sectionIds
                : sectionIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(sectionIds).split(","));
        for (Object id : ids) {
            long sectionId = StringSanitizer.decryptToLong(String.valueOf(id));
            // Ids whose StringSanitizer.decryptToLong result is 0 produce no link.
            if (sectionId != 0) {
                LocationSectionMapping mapping = new LocationSectionMapping();
                mapping.setId(String.valueOf(sectionId));
                mapping.setAccountId(location.getAccountId());
                // Long.parseLong throws NumberFormatException when the location id is not a
                // decimal number, which ends the mapping of this location.
                mapping.setLocationId(Long.parseLong(location.getId()));
                mapping.setSectionId(sectionId);
                mapping.setIsDeleted(location.getIsDeleted());
                mappings.add(mapping);
            }
        }
        return mappings;
    };

    private LocationSectionMapper() {
    }
}
