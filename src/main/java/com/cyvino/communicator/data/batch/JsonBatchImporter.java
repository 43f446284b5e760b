/*
 * Reads one JSON record of the given model type from the reader, turns it into a property map and
 * merges that map into the database, either as a new document or over the stored copy found by
 * documentType and request_id. The constructor only keeps its three arguments; all work happens in
 * run.
 */
package com.cyvino.communicator.data.batch;

import com.cyvino.communicator.base.BaseDocument;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves one downloaded record (GetRequestWorker, inside Database.inBatch), as GetIncidentWorker
 * does for incidents: the record replaces the stored copy with the same server id (request_id)
 * only while that copy has no local change waiting for upload (is_sync "0"), keeping its local
 * unique id and unsynced media; a record not stored yet is saved under its own document id.
 */
public class JsonBatchImporter implements Runnable {
    private final Reader reader;
    private final Class<? extends BaseDocument> type;
    private final Database database;

    public JsonBatchImporter(Reader reader, Class<? extends BaseDocument> type, Database database) {
        this.reader = reader;
        this.type = type;
        this.database = database;
    }

    @Override
    public void run() {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The reader is closed once parsing ends, so the caller does not close it.
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            // Unknown JSON properties are skipped and an empty string becomes null for object
            // fields, so a record with extra or blank fields still loads.
            BaseDocument record = mapper.readValue(reader, type);
            HashMap<String, Object> document = mapper.convertValue(record, HashMap.class);
            // When the record has no request_id, String.valueOf turns it into the text "null", and
            // that text is what the query compares against.
            Object serverId = document.get("request_id");

            Document stored = null;
            for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
                    .where(Expression.property("documentType").equalTo(Expression.string(record.getDocumentType()))
                            .and(Expression.property("request_id").equalTo(Expression.string(String.valueOf(serverId)))))
                    .execute()) {
                // If several documents match, the last one the query returns is the one kept.
                stored = database.getDocument(result.getString(0));
            }
            if (stored == null) {
                database.save(new MutableDocument(record.getDocumentId()).setData(document));
                return;
            }
            Map<String, Object> local = stored.toMap();
            // Any other is_sync, such as "1", leaves the stored document as it is and drops the
            // downloaded record.
            if ("0".equals(local.get("is_sync"))) {
                // When the local copy lacks either key, get returns null and null is written into
                // the new data.
                document.put("request_unique_id", local.get("request_unique_id"));
                document.put("un_sync_media_list", local.get("un_sync_media_list"));
                database.save(stored.toMutable().setData(document));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Wrapping lets run keep the Runnable signature while still passing the failure on to
            // whatever runs the importer.
            throw new RuntimeException(exception);
        }
    }
}
