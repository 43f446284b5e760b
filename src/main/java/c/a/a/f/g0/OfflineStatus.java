/*
 * Shared by the offline actions: narrows a condition to a set of ids, queries the ids of matching
 * documents, and rewrites two status fields of each document, one save per document.
 */
package c.a.a.f.g0;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks contacts offline: online_status "1" ("0" is online) and the offline status text.
 */
final class OfflineStatus {

    private OfflineStatus() {
    }

    /** The documents the condition selects; with ids, only those whose idProperty is one of them. */
    static void markOffline(Database database, Expression condition, String idProperty, List<String> ids) throws CouchbaseLiteException {
        // A null ids list leaves the condition as given, so every document it matches is changed.
        // For example, type = communicator with ids ["a","b"] becomes type = communicator AND id
        // IN ("a","b").
        if (ids != null) {
            List<Expression> values = new ArrayList<>();
            for (String id : ids) {
                values.add(Expression.string(id));
            }
            condition = condition.and(Expression.property(idProperty).in(values.toArray(new Expression[0])));
        }
        // Only Meta.id is selected; each full document is read again below, because query rows
        // cannot be saved.
        for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
                .where(condition).execute()) {
            Document document = database.getDocument(result.getString(0));
            // A document removed between the query and this read comes back null and is skipped.
            if (document != null) {
                MutableDocument mutableDocument = document.toMutable();
                mutableDocument.setString("online_status", "1");
                mutableDocument.setString("chat_status_value", "I'm offline");
                database.save(mutableDocument);
            }
        }
    }
}
