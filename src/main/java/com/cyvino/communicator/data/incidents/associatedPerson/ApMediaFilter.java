package com.cyvino.communicator.data.incidents.associatedPerson;

import java.util.HashMap;

import io.reactivex.functions.Predicate;

/**
 * Picks, from the associated person's un_sync_ap_media list, the entry this upload worker sent: the one whose id is
 * the worker's "id" input.
 */
public class ApMediaFilter implements Predicate<HashMap<String, Object>> {
    private final APMediaWorker worker;

    public ApMediaFilter(APMediaWorker worker) {
        this.worker = worker;
    }

    @Override
    public boolean test(HashMap<String, Object> media) {
        return String.valueOf(media.get("id")).equals(worker.getInputData().getString("id"));
    }
}
