/*
 * Contract shared by the CSV, local, remote and repository classes. It covers a callback-based
 * load from a Context, an Observable-based load from a directory with progress reporting, a
 * module-filtered list query, and two lookups of a single default record.
 */
package com.cyvino.communicator.data.reportedVia;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;

import java.util.List;

public interface ReportedViaDataSource {
    interface LoadReportedViaCallbacks {
        void onDataLoaded(List<ReportedVia> reportedVia);

        void onDataNotAvailable();
    }

    /**
     * Adds a percentage progress report on top of the load callbacks.
     */
    interface LoadReportedViaWithProgressCallbacks extends LoadReportedViaCallbacks {

        void onProgress(int percentageProgress);
    }

    void getReportedVia(Context context, LoadReportedViaCallbacks loadReportedViaCallbacks);

    Observable<List<ReportedVia>> getReportedVia(String appDir, LoadDataProgressCallbacks loadReportedViaCallbacks);

    Observable<List<ReportedVia>> getReportedViasList(Expression moduleExpression);

    Observable<ReportedVia> getDefaultCommunicatorReportedVia();

    Observable<ReportedVia> getDefaultTrackpadReportedVia();
}
