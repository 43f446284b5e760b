/*
 * Turns one downloaded record into its stored document and back into the record's key. The stored
 * document with the record's id is reused when there is one, and a new one is made under that id
 * when there isn't. Because the result is an ObservableSource, a failed record gives an empty
 * source, not an error.
 */
package common.app.core.sync.functions;

import com.cyvino.communicator.base.BaseDocument;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;

/**
 * Saves one downloaded record under its document id, replacing what was stored, and gives its key;
 * a record that can't be saved gives nothing.
 */
public class DocumentInserter implements Function<BaseDocument, ObservableSource<String>> {

    private final ObjectMapper mapper;
    private final Database database;

    public DocumentInserter(ObjectMapper mapper, Database database) {
        this.mapper = mapper;
        this.database = database;
    }

    @Override
    public ObservableSource<String> apply(BaseDocument record) {
        try {
            Document stored = database.getDocument(record.getDocumentId());
            MutableDocument document = stored != null ? stored.toMutable() : new MutableDocument(record.getDocumentId());
            // setData replaces every property, so a field absent from the converted record is gone
            // from the saved document.
            document.setData(mapper.convertValue(record, HashMap.class));
            database.save(document);
            return Observable.just(record.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.empty();
        }
    }
}
