/*
 * Used as a reducer over per-reported-via link lists; each call builds a new list, so neither
 * argument is changed.
 */
package app.core.main.feature.reportedvia;

import com.cyvino.communicator.data.reportedVia.model.ReportedViaFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the facility links of two reported vias into one list.
 */
public final class FacilityMappingFunction implements BiFunction<ArrayList<ReportedViaFacilityMapping>, ArrayList<ReportedViaFacilityMapping>, ArrayList<ReportedViaFacilityMapping>> {

    public static final FacilityMappingFunction INSTANCE = new FacilityMappingFunction();

    @Override
    public ArrayList<ReportedViaFacilityMapping> apply(ArrayList<ReportedViaFacilityMapping> all, ArrayList<ReportedViaFacilityMapping> more) {
        // The left list is copied before appending, so the order is kept: [a, b] and [c] give a
        // new [a, b, c].
        ArrayList<ReportedViaFacilityMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
