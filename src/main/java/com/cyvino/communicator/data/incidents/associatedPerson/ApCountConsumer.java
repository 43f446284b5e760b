/*
 * An RxJava consumer that ignores each item's value and adds one to an AtomicInteger the caller
 * holds and reads.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;

/**
 * Counts the items it receives into the given counter.
 */
public class ApCountConsumer implements Consumer<Object> {
    private final AtomicInteger counter;

    public ApCountConsumer(AtomicInteger counter) {
        this.counter = counter;
    }

    @Override
    public void accept(Object item) {
        // The increment is atomic, so concurrent calls never lose a count.
        counter.incrementAndGet();
    }
}
