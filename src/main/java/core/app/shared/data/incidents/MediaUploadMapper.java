package core.app.shared.data.incidents;

import com.cyvino.communicator.workmanager.AppMediaUploadWorker;

import java.util.Map;

import io.reactivex.functions.Predicate;

/**
 * Picks, from an incident's unsynced media list, the entry this upload worker sent: the one whose
 * id is the worker's "id" input.
 */
public class MediaUploadMapper implements Predicate<Object> {
    private final AppMediaUploadWorker worker;

    public MediaUploadMapper(AppMediaUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public boolean test(Object media) {
        return String.valueOf(((Map<?, ?>) media).get("id")).equals(worker.getInputData().getString("id"));
    }
}
