/*
 * Builds one resolution-facility link for each usable facility id in a resolution's "facility_id"
 * value. The links copy the resolution's account and deleted flag. The value may be a collection,
 * a comma-separated string, or absent, which gives an empty list.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.models.Resolution;
import com.cyvino.communicator.data.resolution.models.ResolutionFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The facility links of a fetched resolution: one for each id in its "facility_id" (a list or a
 * comma list).
 */
public final class FacilityMappingsFlatMapper implements Function<Resolution, ArrayList<ResolutionFacilityMapping>> {

    /**
     * Shared instance; it holds no state.
     */
    public static final FacilityMappingsFlatMapper INSTANCE = new FacilityMappingsFlatMapper();

    @Override
    public ArrayList<ResolutionFacilityMapping> apply(Resolution resolution) {
        ArrayList<ResolutionFacilityMapping> mappings = new ArrayList<>();
        Object facilityIds = resolution.getOther().get("facility_id");
        // A collection is used as is. A null value gives no ids. Anything else is split on commas,
        // e.g. "a,b" gives ["a", "b"].
        Collection<?> ids = facilityIds instanceof Collection ? (Collection<?>) facilityIds
                : facilityIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(facilityIds).split(","));
        for (Object id : ids) {
            // Each id is passed through StringSanitizer.decryptToLong, whatever form it arrives
            // in.
            long facilityId = StringSanitizer.decryptToLong(String.valueOf(id));
            // Ids that yield 0 are skipped, so no link is made for them.
            if (facilityId != 0) {
                ResolutionFacilityMapping mapping = new ResolutionFacilityMapping();
                // The link id joins the two ids, e.g. resolution "12" and facility 7 give "12-7".
                // A repeated facility id gives a repeated link id.
                mapping.setId(resolution.getId() + "-" + facilityId);
                mapping.setAccountId(resolution.getAccountId());
                // The resolution id must parse as a long, otherwise NumberFormatException ends the
                // mapping.
                mapping.setResolutionId(Long.parseLong(resolution.getId()));
                mapping.setFacilityId(facilityId);
                mapping.setIsDeleted(resolution.getIsDeleted());
                mappings.add(mapping);
            }
        }
        return mappings;
    }
}
