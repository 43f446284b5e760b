/*
 * Declares how pending-sync rows are supplied: one Observable of Couchbase result lists.
 */
package com.cyvino.communicator.data.syncStatus;

import com.couchbase.lite.Result;

import io.reactivex.Observable;

import java.util.List;

public interface SyncStatusDataSource {

    Observable<List<Result>> getUnSyncItemListData();
}
