/*
 * Concatenates two lists of notepad type-facility links into a new list and leaves both inputs
 * unchanged.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.models.NotepadTypeFacilityMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the facility links of two notepad types into one list.
 */
public final class FacilityMappingsCombiner implements BiFunction<ArrayList<NotepadTypeFacilityMapping>, ArrayList<NotepadTypeFacilityMapping>, ArrayList<NotepadTypeFacilityMapping>> {

    /**
     * Shared instance; it holds no state.
     */
    public static final FacilityMappingsCombiner INSTANCE = new FacilityMappingsCombiner();

    @Override
    public ArrayList<NotepadTypeFacilityMapping> apply(ArrayList<NotepadTypeFacilityMapping> all, ArrayList<NotepadTypeFacilityMapping> more) {
        // The first list is copied, then the second appended, and duplicates are kept. For
        // example, [a, b] and [c] give [a, b, c].
        ArrayList<NotepadTypeFacilityMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
