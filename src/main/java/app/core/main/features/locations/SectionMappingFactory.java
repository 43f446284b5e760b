/*
 * Pairwise join for reducing per-location link lists into one.
 */
package app.core.main.features.locations;

import com.cyvino.communicator.data.locations.models.LocationSectionMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the location-section links of two locations into one list.
 */
public final class SectionMappingFactory {

    public static final BiFunction<List<LocationSectionMapping>, List<LocationSectionMapping>, List<LocationSectionMapping>> create = (all, more) -> {
        // Copies the first list instead of adding to it, so neither input changes, unlike the
        // incident-type mappers, which grow their first argument.
        List<LocationSectionMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    };

    private SectionMappingFactory() {
    }
}
