/*
 * An RxJava Action that, when run, sets the listed user documents offline through
 * OfflineStatus.markOffline. It matches the ids against "_id.$oid", the $oid key inside each
 * document's _id dictionary.
 */
package c.a.a.f.g0;

import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Action;

import java.util.List;

/**
 * Marks the listed web users (user documents, by "_id.$oid") offline.
 */
public class WebUserOfflineUpdater implements Action {

    /**
     * Kept by reference and read only in run, so the list's contents at run time are what count.
     */
    private final List<String> userIds;
    private final Database database;
    private final Expression documentTypeExpression;

    public WebUserOfflineUpdater(List<String> userIds, Database database, Expression documentTypeExpression) {
        this.userIds = userIds;
        this.database = database;
        this.documentTypeExpression = documentTypeExpression;
    }

    @Override
    public void run() throws Exception {
        OfflineStatus.markOffline(database, documentTypeExpression, "_id.$oid", userIds);
    }
}
