/*
 * Gives subclasses a way to read every stored document of one document type and turn each one into
 * a model of a given class.
 */
package app.core.common.data;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the DAOs that read whole documents of one type as models.
 */
public abstract class BaseDataSource {

    public <T> List<T> getAllResult(String documentType, Class<T> valueType) {
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        ObjectMapper mapper = new ObjectMapper();
        // Unknown properties are turned off as failures, so document fields that the model lacks
        // are skipped.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        List<T> list = new ArrayList<>();
        try {
            for (Result result : QueryBuilder.select(SelectResult.all())
                    .from(DataSource.database(db))
                    .where(Expression.property("documentType").equalTo(Expression.string(documentType)))
                    .execute()) {
                // SelectResult.all() puts each document under a key named after the database,
                // hence the lookup by db.getName().
                list.add(mapper.convertValue(result.getDictionary(db.getName()).toMap(), valueType));
            }
        } catch (CouchbaseLiteException e) {
            // Only the query's execution throws this, so a failed query logs the trace and yields
            // an empty list.
            e.printStackTrace();
        }
        return list;
    }
}
