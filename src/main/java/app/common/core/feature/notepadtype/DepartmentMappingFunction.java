/*
 * Builds the notepad type's link to one department id taken from its "department_id" list. The
 * link copies the notepad type's account and deleted flag.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.models.NotepadType;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeDepartmentMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

/**
 * The link of a notepad type to one of the departments in its "department_id" list.
 */
public class DepartmentMappingFunction implements Function<Object, NotepadTypeDepartmentMapping> {

    private final NotepadType notepadType;

    public DepartmentMappingFunction(NotepadType notepadType) {
        this.notepadType = notepadType;
    }

    @Override
    public NotepadTypeDepartmentMapping apply(Object departmentId) {
        NotepadTypeDepartmentMapping mapping = new NotepadTypeDepartmentMapping();
        // The raw id is passed through StringSanitizer.decryptToLong.
        mapping.setDepartmentId(StringSanitizer.decryptToLong(String.valueOf(departmentId)));
        // This must follow the line above, since the link id reads the department id back. For
        // example, notepad type "5" and department 3 give "5-3".
        mapping.setId(notepadType.getId() + "-" + mapping.getDepartmentId());
        mapping.setAccountId(notepadType.getAccountId());
        mapping.setNotepadTypeId(notepadType.getId());
        mapping.setIsDeleted(notepadType.getIsDeleted());
        return mapping;
    }
}
