package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.models.NotepadType;

import io.reactivex.functions.Action;

/**
 * Once the links are built, takes the "facility_id" list off the notepad type, so that the saved notepad
 * type doesn't keep it.
 */
public class FacilityMappingFinallyAction implements Action {

    private final NotepadType notepadType;

    public FacilityMappingFinallyAction(NotepadType notepadType) {
        this.notepadType = notepadType;
    }

    @Override
    public void run() {
        notepadType.getOther().remove("facility_id");
    }
}
