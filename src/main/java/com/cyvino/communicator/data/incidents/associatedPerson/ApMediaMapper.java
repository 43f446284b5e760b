package com.cyvino.communicator.data.incidents.associatedPerson;

import java.util.HashMap;

import io.reactivex.functions.Predicate;

/**
 * Passes the entries of the associated person's un_sync_ap_media list whose upload failed (isSync "2"); APMediaWorker
 * counts them to see whether anything is still waiting to upload.
 */
public final class ApMediaMapper implements Predicate<HashMap<String, Object>> {
    public static final ApMediaMapper INSTANCE = new ApMediaMapper();

    private ApMediaMapper() {
    }

    @Override
    public boolean test(HashMap<String, Object> media) {
        return "2".equals(String.valueOf(media.get("isSync")));
    }
}
