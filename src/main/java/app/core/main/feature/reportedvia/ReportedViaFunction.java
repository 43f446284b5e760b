/*
 * Turns one reported via into its link models; the result is empty when facility_id is missing.
 */
package app.core.main.feature.reportedvia;

import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.cyvino.communicator.data.reportedVia.model.ReportedViaFacilityMapping;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The facility links of a fetched reported via: one for each id in its "facility_id" (a list or a
 * comma list).
 */
public final class ReportedViaFunction implements Function<ReportedVia, ArrayList<ReportedViaFacilityMapping>> {

    public static final ReportedViaFunction INSTANCE = new ReportedViaFunction();

    @Override
    public ArrayList<ReportedViaFacilityMapping> apply(ReportedVia reportedVia) {
        ArrayList<ReportedViaFacilityMapping> mappings = new ArrayList<>();
        // The value may be a collection, a single number or a comma list, so it is read as a plain
        // object.
        Object facilityIds = reportedVia.getOther().get("facility_id");
        // A single number such as 12 becomes "12" and gives one link.
        Collection<?> ids = facilityIds instanceof Collection ? (Collection<?>) facilityIds
                : facilityIds == null ? new ArrayList<>() : Arrays.asList(String.valueOf(facilityIds).split(","));
        for (Object id : ids) {
            ReportedViaFacilityMapping mapping = new ReportedViaFacilityMapping();
            // Trimming copes with spaces after commas: "12, 0,7" splits into "12", " 0", "7".
            mapping.setFacilityId(String.valueOf(id).trim());
            // A facility id of 0 is skipped, so the example above gives links for 12 and 7 only.
            if (mapping.getFacilityId() != 0) {
                // The link id joins both ids, e.g. reported via "5" and facility 12 give "5-12".
                mapping.setId(reportedVia.getId() + "-" + mapping.getFacilityId());
                mapping.setAccountId(reportedVia.getAccountId());
                // The reported via id must be numeric here, or parseLong throws.
                mapping.setReportedViaId(Long.parseLong(reportedVia.getId()));
                mapping.setIsDeleted(reportedVia.getIsDeleted());
                mappings.add(mapping);
            }
        }
        return mappings;
    }
}
