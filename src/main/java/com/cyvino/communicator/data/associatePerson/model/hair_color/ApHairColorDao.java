/*
 * Wraps the shared HairColorDataOnSubscribe instance in an Observable of hair-color lists.
 */
package com.cyvino.communicator.data.associatePerson.model.hair_color;

import core.app.common.data.associate.options.haircolor.HairColorDataOnSubscribe;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class ApHairColorDao {


    public Observable<List<APHairColor>> getHairColorData() {
        // Each call builds a new Observable, and the wrapped instance runs again on every
        // subscription.
        return new ObservableCreate<>(HairColorDataOnSubscribe.INSTANCE);
    }
}
