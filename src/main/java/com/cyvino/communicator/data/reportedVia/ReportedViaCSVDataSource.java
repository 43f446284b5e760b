/*
 * Imports reported-via records and their facility mappings from two CSV files into local storage,
 * using the parseMainTable and getCount helpers of BaseCsvDataSource. There are two entry points.
 * One reads the files by name through an Android Context and reports through
 * LoadReportedViaCallbacks. The other reads them from a directory and defers the work into an
 * Observable. Both parse the reported-via file before the mapping file.
 */
package com.cyvino.communicator.data.reportedVia;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.cyvino.communicator.data.reportedVia.model.ReportedViaFacilityMapping;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class ReportedViaCSVDataSource extends BaseCsvDataSource implements ReportedViaDataSource {

    private static final String TAG = "ReportedViaCSVDataSource.csv";

    public static final String REPORTED_VIA_FILE_NAME = "account_reported_via.csv";
    public static final String EVENT_TYPE_FACILITY_MAPPING_FILE_NAME = "account_reported_via_facility_mapping.csv";

    @Override
    public void getReportedVia(Context context, final LoadReportedViaCallbacks loadCallbacks) {

        Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("reportedViaFacilityMapping"));
        Expression reportedViaIdExpression = Expression.property("reported_via_id");

        // The first argument is the same documentType string that ReportedViaDao filters on, so it
        // must stay in step with those queries.
        parseMainTable("reportedVia", context, REPORTED_VIA_FILE_NAME, ReportedVia.class);
        parseMainTable("reportedViaFacilityMapping", context, EVENT_TYPE_FACILITY_MAPPING_FILE_NAME, ReportedViaFacilityMapping.class);

        getCount("reportedViaFacilityMapping");
        // Callers are handed a one-element list holding a freshly constructed ReportedVia, not the
        // parsed rows.
        loadCallbacks.onDataLoaded(Collections.singletonList(new ReportedVia()));

    }

    @Override
    public Observable<List<ReportedVia>> getReportedVia(String dirPath, final LoadDataProgressCallbacks loadCallbacks) {

        // Nothing is read until subscription; any exception thrown inside subscribe is delivered
        // by ObservableCreate to the subscriber's onError.
        Observable<List<ReportedVia>> apiTaskListObservable = new ObservableCreate<>(new ObservableOnSubscribe<List<ReportedVia>>() {

            @Override
            public void subscribe(ObservableEmitter<List<ReportedVia>> observableEmitter) throws Exception {

                Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("reportedViaFacilityMapping"));
                Expression reportedViaIdExpression = Expression.property("reported_via_id");

                // dirPath is expected without a trailing slash, e.g. "/files" gives
                // "/files/account_reported_via.csv".
                parseMainTable("reportedVia", getReader(dirPath + "/" + REPORTED_VIA_FILE_NAME), ReportedVia.class);

                getCount("reportedVia");

                parseMainTable("reportedViaFacilityMapping", getReader(dirPath + "/" + EVENT_TYPE_FACILITY_MAPPING_FILE_NAME), ReportedViaFacilityMapping.class);

                getCount("reportedViaFacilityMapping");

                // The emitted list is always empty, so subscribers get a completion signal rather
                // than the imported data.
                observableEmitter.onNext(Collections.<ReportedVia>emptyList());
                observableEmitter.onComplete();
            }
        });

        return apiTaskListObservable;
    }

    @Override
    public Observable<List<ReportedVia>> getReportedViasList(Expression moduleExpression) {
        return null;
    }

    @Override
    public Observable<ReportedVia> getDefaultCommunicatorReportedVia() {
        return null;
    }

    @Override
    public Observable<ReportedVia> getDefaultTrackpadReportedVia() {
        return null;
    }
}
