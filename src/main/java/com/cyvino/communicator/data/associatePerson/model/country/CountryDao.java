/*
 * Wraps the shared CountryDataOnSubscribe instance in a cold Observable; nothing runs until
 * subscription, and each subscriber runs that source again.
 */
package com.cyvino.communicator.data.associatePerson.model.country;

import core.app.base.feature.person.options.country.CountryDataOnSubscribe;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.List;

public class CountryDao {

    public CountryDao() {

    }

    public Observable<List<APCountry>> getCountryData() {
        return new ObservableCreate<>(CountryDataOnSubscribe.INSTANCE);
    }

}
