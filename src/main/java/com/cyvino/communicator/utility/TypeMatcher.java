package com.cyvino.communicator.utility;

import io.reactivex.functions.Predicate;

/** Lets through the events of a bus that are of the given type. */
public class TypeMatcher implements Predicate<Object> {

    private final Class<?> type;

    public TypeMatcher(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean test(Object event) {
        return type.isInstance(event);
    }
}
