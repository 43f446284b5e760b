/*
 * Wraps the shared EyeColorDataOnSubscribe instance in a cold Observable, so the source runs anew
 * for each subscriber and not before.
 */
package com.cyvino.communicator.data.associatePerson.model.eye_color;

import core.app.base.feature.person.options.eyecolor.EyeColorDataOnSubscribe;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class ApEyeColorDao {

    public ApEyeColorDao() {

    }

    public Observable<List<APEyeColor>> getEyeColorData() {
        return new ObservableCreate<>(EyeColorDataOnSubscribe.INSTANCE);
    }

}
