package com.app.core.data.requests;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

import io.reactivex.functions.Consumer;

/**
 * Deletes the document with the id it receives, when it still exists.
 */
public class DeleteDocumentConsumer implements Consumer<String> {
    private final Database database;

    public DeleteDocumentConsumer(Database database) {
        this.database = database;
    }

    @Override
    public void accept(String documentId) throws Exception {
        Document document = database.getDocument(documentId);
        if (document != null) {
            database.delete(document);
        }
    }
}
