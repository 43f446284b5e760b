/*
 * A single-instance Action that marks offline every document whose documentType is "user" or
 * "communicator", getting the database from CouchDataBaseManager each time it runs.
 */
package c.a.a.f.g0;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Action;

/**
 * Marks every web user and every device offline.
 */
public enum OfflineStatusSource implements Action {
    INSTANCE;

    @Override
    public void run() throws Exception {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // The null idProperty and ids skip the id filter in markOffline, so the type condition
        // alone decides which documents change.
        OfflineStatus.markOffline(database, Expression.property("documentType").equalTo(Expression.string("user"))
                .or(Expression.property("documentType").equalTo(Expression.string("communicator"))), null, null);
    }
}
