/*
 * Builds a cold Observable that, on each subscription, reads the country JSON file under the given
 * store path through the inherited BaseCsvDataSource helpers. It parses the file as APCountry,
 * then emits one empty list and completes. The progress callbacks are not passed on.
 */
package com.cyvino.communicator.data.associatePerson.model.country;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class CountryJsonDataSource extends BaseCsvDataSource implements CountryDataSource {

    private static final String TAG = "CountryJsonDataSource";
    public static final String COUNTRY_FILE_NAME = "ap_dropdown_field_options_country.json";

    @Override
    public Observable<List<APCountry>> getCountries(final String storePath, final LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<APCountry>>() {
            @Override
            public void subscribe(ObservableEmitter<List<APCountry>> emitter) throws Exception {
                // The path is storePath plus "/" plus the file name, so "/opts" gives
                // "/opts/ap_dropdown_field_options_country.json". An exception thrown here reaches
                // subscribers as onError and skips the emit.
                parseJson(getReader(storePath + "/" + COUNTRY_FILE_NAME), APCountry.class);
                emitter.onNext(Collections.<APCountry>emptyList());
                emitter.onComplete();
            }
        });
    }
}
