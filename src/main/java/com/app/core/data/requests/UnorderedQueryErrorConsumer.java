package com.app.core.data.requests;

import com.couchbase.lite.ResultSet;

import java.util.ArrayList;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

/**
 * Hands an error of the per-status request-list queries to the list's emitter.
 */
public class UnorderedQueryErrorConsumer implements Consumer<Throwable> {
    private final SingleEmitter<ArrayList<ResultSet>> emitter;

    public UnorderedQueryErrorConsumer(SingleEmitter<ArrayList<ResultSet>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(Throwable throwable) {
        emitter.onError(throwable);
    }
}
