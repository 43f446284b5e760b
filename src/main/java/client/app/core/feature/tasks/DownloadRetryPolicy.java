package client.app.core.feature.tasks;

import java.io.IOException;

import io.reactivex.functions.Predicate;

/**
 * retry predicate of the task zip download: a failed transfer (an IOException) is tried again,
 * any other error stands.
 */
public class DownloadRetryPolicy implements Predicate<Throwable> {

    public static final DownloadRetryPolicy INSTANCE = new DownloadRetryPolicy();

    @Override
    public boolean test(Throwable throwable) {
        return throwable instanceof IOException;
    }
}
