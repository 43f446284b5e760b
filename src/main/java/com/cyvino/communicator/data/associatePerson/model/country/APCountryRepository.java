/*
 * Chooses which country source answers a request. The JSON source is used whenever it was supplied
 * and the local one is the fallback. With neither, null is returned instead of an Observable.
 */
package com.cyvino.communicator.data.associatePerson.model.country;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class APCountryRepository implements CountryDataSource {

    private CountryJsonDataSource mCountryJsonDataSource = null;
    private CountryLocalDataSource mCountryLocalDataSource = null;

    public APCountryRepository(CountryJsonDataSource countryJsonDataSource, CountryLocalDataSource countryLocalDataSource) {
        mCountryJsonDataSource = countryJsonDataSource;
        mCountryLocalDataSource = countryLocalDataSource;
    }

    @Override
    public Observable<List<APCountry>> getCountries(String storePath, LoadDataProgressCallbacks loadDataProgressCallbacks) {

        // Only null checks decide here, so a supplied JSON source is used even if its file cannot
        // be read, and callers must cope with a null result.
        if (mCountryJsonDataSource != null) {
            return mCountryJsonDataSource.getCountries(storePath, loadDataProgressCallbacks);
        } else if (mCountryLocalDataSource != null) {
            return mCountryLocalDataSource.getCountries(storePath, loadDataProgressCallbacks);
        } else {
            return null;
        }
    }
}
