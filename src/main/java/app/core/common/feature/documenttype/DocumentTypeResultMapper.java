/*
 * Saves a list of fetched document types and passes on the keys that the save returns.
 */
package app.core.common.feature.documenttype;

import com.cyvino.communicator.data.documentType.DocumentTypeRemoteDataSource;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched document types and gives their keys.
 */
public class DocumentTypeResultMapper implements Function<ArrayList<AccountDocumentType>, List<String>> {

    private final DocumentTypeRemoteDataSource source;

    public DocumentTypeResultMapper(DocumentTypeRemoteDataSource source) {
        this.source = source;
    }

    @Override
    public List<String> apply(ArrayList<AccountDocumentType> documentTypes) {
        // Waits for the save to end, so the keys are passed on only after the document types are
        // stored; a failed save throws here.
        return source.insertMainTableData(documentTypes).blockingGet();
    }
}
