package app.core.common.data.taskqueue;

import client.app.core.feature.tasks.DownloadRetryPolicy;

import io.reactivex.functions.Predicate;

/**
 * retry predicate of the task queue's zip download: the same as DownloadRetryPolicy (a failed
 * transfer is tried again, any other error stands).
 */
public class DownloadRetryPredicate implements Predicate<Throwable> {

    public static final DownloadRetryPredicate INSTANCE = new DownloadRetryPredicate();

    @Override
    public boolean test(Throwable throwable) {
        return DownloadRetryPolicy.INSTANCE.test(throwable);
    }
}
