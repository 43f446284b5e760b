package com.app.core.data.requests;

import java.util.HashMap;

import io.reactivex.functions.Predicate;

/**
 * Passes the unsynced media entries still waiting to upload; an entry whose upload failed
 * (isSync "2") is left out.
 */
public final class UnSyncMediaFilter implements Predicate<HashMap<String, Object>> {
    public static final UnSyncMediaFilter INSTANCE = new UnSyncMediaFilter();

    private UnSyncMediaFilter() {
    }

    @Override
    public boolean test(HashMap<String, Object> media) {
        return !"2".equals(String.valueOf(media.get("isSync")));
    }
}
