/*
 * Builds the notepad type's link to one facility id taken from its "facility_id" list. The link
 * copies the notepad type's account and deleted flag.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.models.NotepadType;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeFacilityMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

/**
 * The link of a notepad type to one of the facilities in its "facility_id" list.
 */
public class FacilityMappingFunction implements Function<Object, NotepadTypeFacilityMapping> {

    private final NotepadType notepadType;

    public FacilityMappingFunction(NotepadType notepadType) {
        this.notepadType = notepadType;
    }

    @Override
    public NotepadTypeFacilityMapping apply(Object facilityId) {
        NotepadTypeFacilityMapping mapping = new NotepadTypeFacilityMapping();
        // The raw id is passed through StringSanitizer.decryptToLong.
        mapping.setFacilityId(StringSanitizer.decryptToLong(String.valueOf(facilityId)));
        // This must follow the line above, since the link id reads the facility id back. For
        // example, notepad type "5" and facility 8 give "5-8".
        mapping.setId(notepadType.getId() + "-" + mapping.getFacilityId());
        mapping.setAccountId(notepadType.getAccountId());
        mapping.setNotepadTypeId(notepadType.getId());
        mapping.setIsDeleted(notepadType.getIsDeleted());
        return mapping;
    }
}
