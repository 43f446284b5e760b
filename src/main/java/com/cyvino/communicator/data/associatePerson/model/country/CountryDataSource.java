/*
 * Common contract for country sources and their repository: given a store path and progress
 * callbacks, return an Observable of country lists.
 */
package com.cyvino.communicator.data.associatePerson.model.country;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public interface CountryDataSource {

    Observable<List<APCountry>> getCountries(String storePath, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
