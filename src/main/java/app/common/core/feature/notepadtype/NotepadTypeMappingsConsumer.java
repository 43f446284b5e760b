/*
 * Replaces both kinds of stored links of the given notepad types with the links built from the
 * reply. One delete removes the facility and department links together, and the two inserts then
 * run one after the other. accept returns only once both inserts have finished.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.NotepadTypeRemoteDataSource;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeDepartmentMapping;
import com.cyvino.communicator.data.notepadType.models.NotepadTypeFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the facility and department links of the saved notepad types by the links of the
 * reply.
 */
public class NotepadTypeMappingsConsumer implements Consumer<List<String>> {

    private final NotepadTypeRemoteDataSource dataSource;
    private final ArrayList<NotepadTypeFacilityMapping> facilityMappings;
    private final ArrayList<NotepadTypeDepartmentMapping> departmentMappings;

    public NotepadTypeMappingsConsumer(NotepadTypeRemoteDataSource dataSource, ArrayList<NotepadTypeFacilityMapping> facilityMappings,
                                       ArrayList<NotepadTypeDepartmentMapping> departmentMappings) {
        this.dataSource = dataSource;
        this.facilityMappings = facilityMappings;
        this.departmentMappings = departmentMappings;
    }

    @Override
    public void accept(List<String> notepadTypeIds) {
        Expression documentType = Expression.property("documentType");
        // A single delete covers both document types, through an OR of the two documentType
        // checks, limited to rows whose notepad_type_id is one of the ids. The ids are copied into
        // an ArrayList to match the parameter type.
        dataSource.deleteMappings(new ArrayList<>(notepadTypeIds), documentType.equalTo(Expression.string(NotepadTypeFacilityMapping.DOCUMENT_TYPE))
                .or(documentType.equalTo(Expression.string(NotepadTypeDepartmentMapping.DOCUMENT_TYPE))), Expression.property("notepad_type_id"));
        // Facility links are inserted first. blockingGet rethrows an error, and the department
        // insert then does not run.
        dataSource.insertMappingTableData(facilityMappings).blockingGet();
        dataSource.insertMappingTableData(departmentMappings).blockingGet();
    }
}
