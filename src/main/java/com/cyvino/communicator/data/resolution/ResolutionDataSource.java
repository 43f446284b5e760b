/*
 * Contract shared by the local, remote, CSV and repository resolution sources. It has a bulk load
 * that streams lists of resolutions with progress callbacks, and a single query filtered by a
 * Couchbase Lite where clause and select list.
 */
package com.cyvino.communicator.data.resolution;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.resolution.models.Resolution;
import com.couchbase.lite.Expression;
import com.couchbase.lite.SelectResult;

import io.reactivex.Single;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface ResolutionDataSource {

    Observable<List<Resolution>> getResolutions(String dirPath, final ArrayList<String> chunkedBillsey, final boolean getDataCount, final LoadDataProgressCallbacks loadDataProgressCallbacks);

    Single<ArrayList<Resolution>> getResolution(Expression whereClause, SelectResult... selectResults);

    /**
     * Adds progress reporting on top of the loaded and not-available callbacks.
     */
    interface LoadResolutionWithProgressCallbacks extends LoadResolutionCallbacks {
        void onProgress(int progress);
    }

    interface LoadResolutionCallbacks {
        void onDataLoaded(List<Resolution> resolutions);

        void onDataNotAvailable();
    }
}
