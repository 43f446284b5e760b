/*
 * Runs one Couchbase Lite query on each subscription and hands the whole result to the single in
 * one success call; an empty result gives an empty list, and a query failure, thrown from
 * subscribe, reaches the subscriber as an error.
 */
package app.core.data.sync.media;

import com.cyvino.communicator.data.incidents.associatedPerson.AssociatedPersonDetails;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.ArrayFunction;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Expression;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;

/**
 * The assoc_unique_id of every associated person whose media (un_sync_ap_media) is not all
 * uploaded yet, as string expressions for an in() clause.
 */
public enum UnSyncMediaApiIdsSource implements SingleOnSubscribe<ArrayList<Expression>> {
    /**
     * One shared constant; it holds no state, so every subscription queries afresh.
     */
    INSTANCE;

    @Override
    public void subscribe(SingleEmitter<ArrayList<Expression>> emitter) throws Exception {
        ArrayList<Expression> ids = new ArrayList<>();
        // Keeps only associated person documents whose un_sync_ap_media array has at least one
        // entry.
        for (Result result : QueryBuilder.select(SelectResult.property("assoc_unique_id"))
                .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase()))
                .where(Expression.property("documentType").equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE))
                        .and(ArrayFunction.length(Expression.property("un_sync_ap_media")).greaterThan(Expression.intValue(0))))
                .execute()) {
            // Each id is wrapped as a string expression so the list can go through TO_ARRAY into
            // Expression.in.
            ids.add(Expression.string(result.getString("assoc_unique_id")));
        }
        emitter.onSuccess(ids);
    }
}
