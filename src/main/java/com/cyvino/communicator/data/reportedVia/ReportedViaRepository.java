/*
 * Each of the three sources may be null and is checked before use. The single-record lookups and
 * the module list query use only the local source and return null without it. The Context-based
 * load calls every present source in the order local, remote, CSV. The directory-based load uses
 * just the first present source in that order.
 */
package com.cyvino.communicator.data.reportedVia;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;

import java.util.List;

/**
 * Delegates reported via requests to the local, remote and CSV data sources.
 */
public class ReportedViaRepository implements ReportedViaDataSource {

    private ReportedViaLocalDataSource mReportedViaLocalDataSource;

    private ReportedViaRemoteDataSource mReportedViaRemoteDataSource;

    private ReportedViaCSVDataSource mReportedViaCSVDataSource;

    /**
     * Passing null for a source turns off every delegation to it.
     */
    public ReportedViaRepository(ReportedViaLocalDataSource reportedViaLocalDataSource, ReportedViaRemoteDataSource reportedViaRemoteDataSource, ReportedViaCSVDataSource reportedViaCSVDataSource) {
        mReportedViaLocalDataSource = reportedViaLocalDataSource;
        mReportedViaRemoteDataSource = reportedViaRemoteDataSource;
        mReportedViaCSVDataSource = reportedViaCSVDataSource;
    }

    /**
     * Only the local source is consulted for the default record; the remote and CSV sources are
     * never asked.
     */
    @Override
    public Observable<ReportedVia> getDefaultCommunicatorReportedVia() {
        if (null != mReportedViaLocalDataSource)
            return mReportedViaLocalDataSource.getDefaultCommunicatorReportedVia();
        return null;
    }

    @Override
    public Observable<ReportedVia> getDefaultTrackpadReportedVia() {
        if (null != mReportedViaLocalDataSource)
            return mReportedViaLocalDataSource.getDefaultTrackpadReportedVia();
        return null;
    }


    @Override
    public void getReportedVia(Context context, LoadReportedViaCallbacks loadReportedViaCallbacks) {

        // Every present source is called, so the caller's callbacks can fire once per source;
        // among the shown implementations only the CSV source invokes them.
        if (null != mReportedViaLocalDataSource)
            mReportedViaLocalDataSource.getReportedVia(context, new LoadReportedViaCallbacks() {
                @Override
                public void onDataLoaded(List<ReportedVia> reportedVias) {
                    loadReportedViaCallbacks.onDataLoaded(reportedVias);
                }

                @Override
                public void onDataNotAvailable() {
                    loadReportedViaCallbacks.onDataNotAvailable();
                }
            });
        if (null != mReportedViaRemoteDataSource)
            mReportedViaRemoteDataSource.getReportedVia(context, new LoadReportedViaCallbacks() {
                @Override
                public void onDataLoaded(List<ReportedVia> reportedVias) {
                    loadReportedViaCallbacks.onDataLoaded(reportedVias);
                }

                @Override
                public void onDataNotAvailable() {
                    loadReportedViaCallbacks.onDataNotAvailable();
                }
            });
        if (null != mReportedViaCSVDataSource)
            mReportedViaCSVDataSource.getReportedVia(context, new LoadReportedViaCallbacks() {
                @Override
                public void onDataLoaded(List<ReportedVia> reportedVias) {
                    loadReportedViaCallbacks.onDataLoaded(reportedVias);
                }

                @Override
                public void onDataNotAvailable() {
                    loadReportedViaCallbacks.onDataNotAvailable();
                }
            });

    }


    @Override
    public Observable<List<ReportedVia>> getReportedViasList(Expression moduleExpression) {
        if (null != mReportedViaLocalDataSource)
            return mReportedViaLocalDataSource.getReportedViasList(moduleExpression);
        return null;
    }

    @Override
    public Observable<List<ReportedVia>> getReportedVia(String appDir, LoadDataProgressCallbacks loadCallbacks) {
        // When a local source is present, its result is returned even if the remote or CSV source
        // is also set. A repository meant to download or import through this method must therefore
        // be built without the local source.
        if (null != mReportedViaLocalDataSource)
            return mReportedViaLocalDataSource.getReportedVia(appDir, loadCallbacks);
        else if (null != mReportedViaRemoteDataSource)
            return mReportedViaRemoteDataSource.getReportedVia(appDir, loadCallbacks);
        else if (null != mReportedViaCSVDataSource) {
            return mReportedViaCSVDataSource.getReportedVia(appDir, loadCallbacks);
        }
        // Reached only when no source was supplied.
        return null;
    }
}
