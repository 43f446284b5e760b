/*
 * Concatenates two lists of resolution-facility links into a new list and leaves both inputs
 * unchanged. This makes it usable as a reduce step.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.resolution.models.ResolutionFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the facility links of two resolutions into one list.
 */
public final class FacilityMappingListCollector implements BiFunction<ArrayList<ResolutionFacilityMapping>, ArrayList<ResolutionFacilityMapping>, ArrayList<ResolutionFacilityMapping>> {

    /**
     * Shared instance; it holds no state.
     */
    public static final FacilityMappingListCollector INSTANCE = new FacilityMappingListCollector();

    @Override
    public ArrayList<ResolutionFacilityMapping> apply(ArrayList<ResolutionFacilityMapping> all, ArrayList<ResolutionFacilityMapping> more) {
        // The accumulated list is copied, not appended to, and duplicates are kept. For example,
        // [a, b] and [c] give [a, b, c].
        ArrayList<ResolutionFacilityMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
