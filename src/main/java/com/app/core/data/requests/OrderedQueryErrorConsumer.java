package com.app.core.data.requests;

import com.couchbase.lite.ResultSet;

import java.util.ArrayList;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

/**
 * Hands an error of the sorted request-list queries to the list's emitter.
 */
public class OrderedQueryErrorConsumer implements Consumer<Throwable> {
    private final SingleEmitter<ArrayList<ResultSet>> emitter;

    public OrderedQueryErrorConsumer(SingleEmitter<ArrayList<ResultSet>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(Throwable throwable) {
        emitter.onError(throwable);
    }
}
