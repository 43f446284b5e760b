/*
 * Takes countries from CountryDao and passes neither the store path nor the callbacks on. A new
 * DAO per call is cheap because it has no fields.
 */
package com.cyvino.communicator.data.associatePerson.model.country;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class CountryLocalDataSource implements CountryDataSource {

    public CountryLocalDataSource() {

    }

    @Override
    public Observable<List<APCountry>> getCountries(String storePath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        CountryDao countryDao = new CountryDao();
        return countryDao.getCountryData();
    }
}
