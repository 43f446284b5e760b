package core.app.common.data.requests;

import com.cyvino.communicator.workmanager.RequestMediaUploadWorker;

import java.util.HashMap;

import io.reactivex.functions.Predicate;

/**
 * Picks, from a request's unsynced media list, the entry this upload worker sent: the one whose id
 * is the worker's "id" input.
 */
public class UnSyncMediaUploader implements Predicate<HashMap<String, Object>> {
    private final RequestMediaUploadWorker worker;

    public UnSyncMediaUploader(RequestMediaUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public boolean test(HashMap<String, Object> media) {
        return String.valueOf(media.get("id")).equals(worker.getInputData().getString("id"));
    }
}
