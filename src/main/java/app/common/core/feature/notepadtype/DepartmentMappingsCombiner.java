/*
 * Concatenates two lists of notepad type-department links into a new list and leaves both inputs
 * unchanged.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.models.NotepadTypeDepartmentMapping;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

/**
 * Joins the department links of two notepad types into one list.
 */
public final class DepartmentMappingsCombiner implements BiFunction<ArrayList<NotepadTypeDepartmentMapping>, ArrayList<NotepadTypeDepartmentMapping>, ArrayList<NotepadTypeDepartmentMapping>> {

    /**
     * Shared instance; it holds no state.
     */
    public static final DepartmentMappingsCombiner INSTANCE = new DepartmentMappingsCombiner();

    @Override
    public ArrayList<NotepadTypeDepartmentMapping> apply(ArrayList<NotepadTypeDepartmentMapping> all, ArrayList<NotepadTypeDepartmentMapping> more) {
        // The first list is copied, then the second appended, and duplicates are kept. For
        // example, [a] and [b, c] give [a, b, c].
        ArrayList<NotepadTypeDepartmentMapping> joined = new ArrayList<>(all);
        joined.addAll(more);
        return joined;
    }
}
