/*
 * Defers turning a held server reply into AccountDocumentType models until call() runs.
 */
package app.core.common.feature.documenttype;

import com.cyvino.communicator.data.documentType.DocumentTypeRemoteDataSource;
import com.cyvino.communicator.data.documentType.models.AccountDocumentType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The document types of the server's reply ("data" read as models).
 */
public class DocumentTypeResponseSource implements Callable<ArrayList<AccountDocumentType>> {

    private final DocumentTypeRemoteDataSource source;
    /**
     * Held as given; it is passed to getResultList on every call.
     */
    private final JSONObject response;

    public DocumentTypeResponseSource(DocumentTypeRemoteDataSource source, JSONObject response) {
        this.source = source;
        this.response = response;
    }

    @Override
    public ArrayList<AccountDocumentType> call() {
        // Parsing is done by the data source's getResultList, which is told which model class to
        // build.
        return source.getResultList(response, AccountDocumentType.class);
    }
}
