/*
 * Stateless pairwise join, shared through INSTANCE, for reducing per-section link lists into one.
 */
package app.core.main.features.sections;

import com.cyvino.communicator.data.locations.models.LocationSectionMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the location-section links of two sections into one list.
 */
public final class SectionsToListMapper implements BiFunction<List<LocationSectionMapping>, List<LocationSectionMapping>, List<LocationSectionMapping>> {

    public static final SectionsToListMapper INSTANCE = new SectionsToListMapper();

    @Override
    public List<LocationSectionMapping> apply(List<LocationSectionMapping> all, List<LocationSectionMapping> more) {
        // Builds a fresh list each time, so neither argument changes; one step with lists of 2 and
        // 3 links returns 5 links, the first list's first.
        List<LocationSectionMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
