package client.app.core.feature.tasks;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * retryWhen policy of the task zip generation: up to three more attempts, 1, 2 and 3 seconds
 * apart; after that the error stands.
 */
public class ZipRetryPolicy implements Function<Flowable<Throwable>, Publisher<?>> {

    public static final ZipRetryPolicy INSTANCE = new ZipRetryPolicy();

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        return errors.zipWith(Flowable.range(1, 4), (error, attempt) -> {
            if (attempt > 3) {
                throw new Exception(error);
            }
            return attempt;
        }).flatMap(attempt -> Flowable.timer(attempt, TimeUnit.SECONDS));
    }
}
