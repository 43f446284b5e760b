/*
 * Chooses among three resolution sources, any of which may be null. Bulk loads go to the first
 * non-null source in a fixed order: local, then remote, then CSV. Single queries go only to the
 * local source. When the chosen path has no source, null is returned instead of a stream.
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

public class ResolutionRepository implements ResolutionDataSource {

    private ResolutionLocalDataSource mResolutionLocalDataSource;
    private ResolutionRemoteDataSource mResolutionRemoteDataSource;
    private ResolutionCSVDataSource mResolutionCSVDataSource;

    public ResolutionRepository(ResolutionLocalDataSource resolutionLocalDataSource, ResolutionRemoteDataSource resolutionRemoteDataSource,
                                ResolutionCSVDataSource resolutionCSVDataSource) {
        mResolutionLocalDataSource = resolutionLocalDataSource;
        mResolutionRemoteDataSource = resolutionRemoteDataSource;
        mResolutionCSVDataSource = resolutionCSVDataSource;
    }

    /**
     * Remote and CSV sources are never consulted here, even when the local source is null.
     */
    @Override
    public Single<ArrayList<Resolution>> getResolution(Expression whereClause, SelectResult... selectResults) {
        if (mResolutionLocalDataSource != null) {
            return mResolutionLocalDataSource.getResolution(whereClause, selectResults);
        }
        return null;
    }

    /**
     * Priority comes from the order of the checks. With all three sources set, only the local
     * source is called, so remote and CSV loading happen only when the repository is built without
     * a local source.
     */
    @Override
    public Observable<List<Resolution>> getResolutions(String dirPath, final ArrayList<String> chunkedBillsey, final boolean getDataCount, final LoadDataProgressCallbacks loadDataProgressCallbacks) {

        if (mResolutionLocalDataSource != null) {

            return mResolutionLocalDataSource.getResolutions(dirPath, chunkedBillsey, getDataCount, loadDataProgressCallbacks);
        } else if (mResolutionRemoteDataSource != null) {

            return mResolutionRemoteDataSource.getResolutions(dirPath, chunkedBillsey, getDataCount, loadDataProgressCallbacks);
        } else if (mResolutionCSVDataSource != null) {

            return mResolutionCSVDataSource.getResolutions(dirPath, chunkedBillsey, getDataCount, loadDataProgressCallbacks);
        }
        return null;
    }

}
