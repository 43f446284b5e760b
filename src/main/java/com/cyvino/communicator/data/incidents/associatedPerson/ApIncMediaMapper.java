package com.cyvino.communicator.data.incidents.associatedPerson;

import java.util.HashMap;

import io.reactivex.functions.Predicate;

/**
 * Passes the entries of the mapping's un_sync_ap_inc_media list whose upload failed (isSync "2"); APMediaWorker
 * counts them to see whether anything is still waiting to upload.
 */
public final class ApIncMediaMapper implements Predicate<HashMap<String, Object>> {
    public static final ApIncMediaMapper INSTANCE = new ApIncMediaMapper();

    private ApIncMediaMapper() {
    }

    @Override
    public boolean test(HashMap<String, Object> media) {
        return "2".equals(String.valueOf(media.get("isSync")));
    }
}
