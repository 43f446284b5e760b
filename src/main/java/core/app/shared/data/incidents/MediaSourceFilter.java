package core.app.shared.data.incidents;

import java.util.Map;

import io.reactivex.functions.Predicate;

/**
 * Passes the entries of an unsynced media list whose upload failed (isSync "2"); IncidentMediaWorker
 * counts them to see whether anything is still waiting to upload.
 */
public final class MediaSourceFilter implements Predicate<Object> {
    public static final MediaSourceFilter INSTANCE = new MediaSourceFilter();

    private MediaSourceFilter() {
    }

    @Override
    public boolean test(Object media) {
        return "2".equals(String.valueOf(((Map<?, ?>) media).get("isSync")));
    }
}
