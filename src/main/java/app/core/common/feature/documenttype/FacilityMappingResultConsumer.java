/*
 * Saves a gathered list of document type facility mappings once the document types themselves have
 * been saved.
 */
package app.core.common.feature.documenttype;

import com.cyvino.communicator.data.documentType.DocumentTypeRemoteDataSource;
import com.cyvino.communicator.data.documentType.models.DocumentTypeFacilityMapping;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Once the document types are saved, saves the facility mappings gathered for them.
 */
public class FacilityMappingResultConsumer implements Consumer<List<String>> {

    private final DocumentTypeRemoteDataSource source;
    /**
     * Held by reference, so items added before accept runs are saved too.
     */
    private final List<DocumentTypeFacilityMapping> mappings;

    public FacilityMappingResultConsumer(DocumentTypeRemoteDataSource source, List<DocumentTypeFacilityMapping> mappings) {
        this.source = source;
        this.mappings = mappings;
    }

    @Override
    public void accept(List<String> savedKeys) {
        // The saved keys are not used; their arrival only marks when to save. The insert is waited
        // on.
        source.insertMappingTableData(mappings).blockingGet();
    }
}
