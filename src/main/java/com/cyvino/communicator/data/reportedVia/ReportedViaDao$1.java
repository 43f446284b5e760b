package com.cyvino.communicator.data.reportedVia;

import com.couchbase.lite.Expression;

import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * Loads the reported vias matching the received id expressions and forwards them to the emitter.
 */
public class ReportedViaDao$1 extends DisposableSingleObserver<List<Expression>> {

    public final /* synthetic */ObservableEmitter val$emitter;

    public final /* synthetic */Expression val$moduleExpression;

    public final /* synthetic */ReportedViaDao this$0;

    /**
     * The emitter and module expression are captured so that the asynchronous result can be
     * completed later.
     */
    public ReportedViaDao$1(ReportedViaDao reportedViaDao, final ObservableEmitter emitter, Expression expression) {
        super();
        this.this$0= reportedViaDao;
        this.val$emitter = emitter;
        this.val$moduleExpression = expression;
    }

    @Override
    public void onError(Throwable e) {
        val$emitter.onError(e);
    }

    @Override
    public void onSuccess(List<Expression> reportedViaExpressionList) {

        // Exactly one list is emitted, followed by completion.
        val$emitter.onNext(this.this$0.getReportedViasFromDb(reportedViaExpressionList,val$moduleExpression));
        val$emitter.onComplete();
    }
}
