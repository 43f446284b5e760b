/*
 * Serves reported-via reads from the local database by creating a ReportedViaDao per call and
 * wrapping its results in Observables; the two load methods are not backed by the DAO.
 */
package com.cyvino.communicator.data.reportedVia;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.reportedVia.model.ReportedVia;
import com.couchbase.lite.Expression;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class ReportedViaLocalDataSource implements ReportedViaDataSource {

    @Override
    public void getReportedVia(Context context, LoadReportedViaCallbacks loadReportedViaCallbacks) {
        //No Implementation.
    }

    @Override
    public Observable<List<ReportedVia>> getReportedVia(String dirPath, LoadDataProgressCallbacks loadCallbacks) {
        return null;
    }

    @Override
    public Observable<List<ReportedVia>> getReportedViasList(Expression moduleExpression) {
        ReportedViaDao reportedViaDao = new ReportedViaDao();
        return reportedViaDao.getReportedViasList(moduleExpression);
    }

    @Override
    public Observable<ReportedVia> getDefaultCommunicatorReportedVia() {
        ReportedViaDao reportedViaDao = new ReportedViaDao();
        // The DAO is created when this method is called, but its query only runs when the returned
        // Observable is subscribed, and it runs again for each subscription.
        Observable<ReportedVia> reportedViaObservable = new ObservableCreate<>(observableEmitter -> {
            // When no default record exists the DAO returns null, and RxJava's create emitter
            // turns onNext(null) into a NullPointerException delivered to onError instead of an
            // item.
            observableEmitter.onNext(reportedViaDao.getDefaultCommunicatorReportedVia());
            observableEmitter.onComplete();
        });
        return reportedViaObservable;
    }

    @Override
    public Observable<ReportedVia> getDefaultTrackpadReportedVia() {
        ReportedViaDao reportedViaDao = new ReportedViaDao();
        Observable<ReportedVia> reportedViaObservable = new ObservableCreate<>(observableEmitter -> {
            observableEmitter.onNext(reportedViaDao.getDefaultTrackpadReportedVia());
            observableEmitter.onComplete();
        });
        return reportedViaObservable;
    }
}
