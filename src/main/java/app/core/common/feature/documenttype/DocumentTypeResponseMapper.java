/*
 * Tests whether a parsed list of document types has any entries.
 */
package app.core.common.feature.documenttype;

import com.cyvino.communicator.data.documentType.models.AccountDocumentType;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Lets a reply through only when it holds document types.
 */
public final class DocumentTypeResponseMapper implements Predicate<ArrayList<AccountDocumentType>> {

    public static final DocumentTypeResponseMapper INSTANCE = new DocumentTypeResponseMapper();

    @Override
    public boolean test(ArrayList<AccountDocumentType> documentTypes) {
        // An empty list gives false, so a filter built on this drops it; a null list would throw.
        return !documentTypes.isEmpty();
    }
}
