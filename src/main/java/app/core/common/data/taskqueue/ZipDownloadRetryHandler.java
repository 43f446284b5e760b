package app.core.common.data.taskqueue;

import client.app.core.feature.tasks.ZipRetryPolicy;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * retryWhen policy of the task queue's zip download: the same as ZipRetryPolicy.
 */
public class ZipDownloadRetryHandler implements Function<Flowable<Throwable>, Publisher<?>> {

    public static final ZipDownloadRetryHandler INSTANCE = new ZipDownloadRetryHandler();

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) throws Exception {
        return ZipRetryPolicy.INSTANCE.apply(errors);
    }
}
