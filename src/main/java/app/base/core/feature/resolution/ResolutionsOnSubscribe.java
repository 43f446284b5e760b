/*
 * Runs a query for resolution documents with the given columns and extra condition, and converts
 * each row into a Resolution. It emits the whole list in one onSuccess. The query runs
 * synchronously inside subscribe.
 */
package app.base.core.feature.resolution;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Expression;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;

/**
 * The resolutions that match a condition, read with the given columns.
 */
public class ResolutionsOnSubscribe implements SingleOnSubscribe<ArrayList<Resolution>> {

    private final SelectResult[] selectResults;
    private final Expression whereExpression;

    public ResolutionsOnSubscribe(SelectResult[] selectResults, Expression whereExpression) {
        this.selectResults = selectResults;
        this.whereExpression = whereExpression;
    }

    @Override
    public void subscribe(SingleEmitter<ArrayList<Resolution>> emitter) throws Exception {
        // A new mapper is built on each subscription.
        ObjectMapper mapper = new ObjectMapper();
        // Columns that Resolution does not map are ignored instead of failing the conversion.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ArrayList<Resolution> resolutions = new ArrayList<>();
        for (Result result : QueryBuilder.select(selectResults)
                .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase()))
                .where(Expression.property("documentType").equalTo(Expression.string(Resolution.DOCUMENT_TYPE)).and(whereExpression))
                .execute()) {
            // The row's map is keyed by the selected result names, and the mapper fills the
            // Resolution fields that match those keys.
            resolutions.add(mapper.convertValue(result.toMap(), Resolution.class));
        }
        emitter.onSuccess(resolutions);
    }
}
