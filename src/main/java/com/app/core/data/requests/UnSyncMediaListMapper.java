/*
 * flatMap step that expands one request's list of media maps into an Observable that emits each
 * map in list order and then completes; an empty list completes at once.
 */
package com.app.core.data.requests;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Turns a request's unsynced media list into a stream of its entries.
 */
public final class UnSyncMediaListMapper implements Function<ArrayList<HashMap<String, Object>>, ObservableSource<HashMap<String, Object>>> {
    public static final UnSyncMediaListMapper INSTANCE = new UnSyncMediaListMapper();

    private UnSyncMediaListMapper() {
    }

    @Override
    public ObservableSource<HashMap<String, Object>> apply(ArrayList<HashMap<String, Object>> list) {
        return Observable.fromIterable(list);
    }
}
