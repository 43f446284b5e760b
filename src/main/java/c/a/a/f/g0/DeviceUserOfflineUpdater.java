/*
 * An RxJava Action that, when run, sets the listed communicator documents offline. It hands its
 * list, database and document-type condition to OfflineStatus.markOffline, with "id" as the
 * property the ids are matched against.
 */
package c.a.a.f.g0;

import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;

import io.reactivex.functions.Action;

import java.util.List;

/**
 * Marks the listed devices (communicator documents, by "id") offline.
 */
public class DeviceUserOfflineUpdater implements Action {

    /**
     * Kept by reference and read only in run, so ids added to this list after construction but
     * before run are still included.
     */
    private final List<String> deviceIds;
    private final Database database;
    private final Expression documentTypeExpression;

    public DeviceUserOfflineUpdater(List<String> deviceIds, Database database, Expression documentTypeExpression) {
        this.deviceIds = deviceIds;
        this.database = database;
        this.documentTypeExpression = documentTypeExpression;
    }

    @Override
    public void run() throws Exception {
        OfflineStatus.markOffline(database, documentTypeExpression, "id", deviceIds);
    }
}
