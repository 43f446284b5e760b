/*
 * Bridges a Single of id expressions into an ObservableEmitter: a successful list is resolved
 * through ReportedViaDao and emitted once before completing, and an error is forwarded unchanged.
 */
package com.cyvino.communicator.data.reportedVia;

import com.couchbase.lite.Expression;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * Loads the reported vias matching the received id expressions and forwards them to the emitter.
 */
public class ReportedViaIdsObserver extends DisposableSingleObserver<List<Expression>> {

    public final ObservableEmitter emitter;

    public final Expression moduleExpression;

    public final ReportedViaDao reportedViaDao;

    public ReportedViaIdsObserver(ReportedViaDao reportedViaDao, final ObservableEmitter emitter, Expression expression) {
        super();
        this.reportedViaDao = reportedViaDao;
        this.emitter = emitter;
        this.moduleExpression = expression;
    }

    @Override
    public void onError(Throwable e) {
        emitter.onError(e);
    }

    @Override
    public void onSuccess(List<Expression> reportedViaExpressionList) {

        // The DAO query runs synchronously on whichever thread delivered onSuccess; because that
        // query swallows its exceptions, a failed query reaches the emitter as an empty or partial
        // list.
        emitter.onNext(reportedViaDao.getReportedViasFromDb(reportedViaExpressionList, moduleExpression));
        emitter.onComplete();
    }
}
