/*
 * Serves pending-sync rows from local storage, building a new SyncStatusDao and Observable on
 * every call.
 */
package com.cyvino.communicator.data.syncStatus;

import com.couchbase.lite.Result;

import io.reactivex.Observable;

import java.util.List;

public class SyncStatusLocalDataSource implements SyncStatusDataSource {

    @Override
    public Observable<List<Result>> getUnSyncItemListData() {
        return new SyncStatusDao().getUnSyncMedia();
    }

}
