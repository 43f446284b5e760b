package client.app.core.feature.tasks;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * retryWhen policy of the task zip download: the same as ZipRetryPolicy.
 */
public class FormElement2 implements Function<Flowable<Throwable>, Publisher<?>> {

    public static final FormElement2 INSTANCE = new FormElement2();

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) throws Exception {
        return ZipRetryPolicy.INSTANCE.apply(errors);
    }
}
