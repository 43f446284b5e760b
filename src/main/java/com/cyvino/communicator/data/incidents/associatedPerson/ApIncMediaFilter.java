package com.cyvino.communicator.data.incidents.associatedPerson;

import java.util.HashMap;

import io.reactivex.functions.Predicate;

/**
 * Picks, from the mapping's un_sync_ap_inc_media list, the entry this upload worker sent: the one whose id is
 * the worker's "id" input.
 */
public class ApIncMediaFilter implements Predicate<HashMap<String, Object>> {
    private final APMediaWorker worker;

    public ApIncMediaFilter(APMediaWorker worker) {
        this.worker = worker;
    }

    @Override
    public boolean test(HashMap<String, Object> media) {
        return String.valueOf(media.get("id")).equals(worker.getInputData().getString("id"));
    }
}
