package com.cyvino.communicator.utility;

import com.cyvino.communicator.data.incidents.AssignedToModel;

import io.reactivex.functions.Function;

/** Functions of the form buses' event streams: VALID types an event let through by TypeMatcher. */
public final class RxFilters {

    public static final Function<Object, AssignedToModel> VALID = event -> (AssignedToModel) event;

    private RxFilters() {
    }
}
