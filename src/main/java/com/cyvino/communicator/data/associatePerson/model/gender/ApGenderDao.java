/*
 * Wraps the shared GenderDataOnSubscribe instance in an Observable of gender lists.
 */
package com.cyvino.communicator.data.associatePerson.model.gender;

import core.app.common.data.associate.options.gender.GenderDataOnSubscribe;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class ApGenderDao {


    public Observable<List<APGender>> getGenderData() {
        // Each call builds a new Observable, and the wrapped instance runs again on every
        // subscription.
        return new ObservableCreate<>(GenderDataOnSubscribe.INSTANCE);
    }
}
