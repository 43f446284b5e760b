/*
 * Repository that forwards pending-sync requests to the local data source it was given, with no
 * other source and no caching.
 */
package com.cyvino.communicator.data.syncStatus;

import com.couchbase.lite.Result;

import io.reactivex.Observable;

import java.util.List;

public class SyncStatusRepository implements SyncStatusDataSource {

    private SyncStatusLocalDataSource incidentLocalDataSource;

    public SyncStatusRepository(SyncStatusLocalDataSource incidentLocalDataSource) {
        this.incidentLocalDataSource = incidentLocalDataSource;
    }

    @Override
    public Observable<List<Result>> getUnSyncItemListData() {

        Observable<List<Result>> resultList;

        // With no local source the method returns null rather than an empty Observable, so callers
        // must check the value before subscribing.
        if (incidentLocalDataSource != null) {
            resultList = incidentLocalDataSource.getUnSyncItemListData();
        } else {
            resultList = null;
        }

        return resultList;
    }
}
