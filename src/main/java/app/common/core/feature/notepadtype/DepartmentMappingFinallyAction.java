package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.models.NotepadType;

import io.reactivex.functions.Action;

/**
 * Once the links are built, takes the "department_id" list off the notepad type, so that the saved notepad
 * type doesn't keep it.
 */
public class DepartmentMappingFinallyAction implements Action {

    private final NotepadType notepadType;

    public DepartmentMappingFinallyAction(NotepadType notepadType) {
        this.notepadType = notepadType;
    }

    @Override
    public void run() {
        notepadType.getOther().remove("department_id");
    }
}
