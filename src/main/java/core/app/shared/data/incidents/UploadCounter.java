package core.app.shared.data.incidents;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;

/**
 * Counts the items it receives into the given counter.
 */
public class UploadCounter implements Consumer<Object> {
    private final AtomicInteger counter;

    public UploadCounter(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public void accept(Object item) {
        counter.incrementAndGet();
    }
}
