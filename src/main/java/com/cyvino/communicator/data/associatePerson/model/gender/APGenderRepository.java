/*
 * Picks one source for the gender option list. It uses the JSON source when one was given and the
 * local source otherwise, passing both arguments through unchanged.
 */
package com.cyvino.communicator.data.associatePerson.model.gender;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class APGenderRepository implements GenderDataSource {

    private GenderJsonDataSource mGenderJsonDataSource = null;
    private ApGenderLocalDataSource mApGenderLocalDataSource;

    public APGenderRepository(GenderJsonDataSource mGenderJsonDataSource,
                              ApGenderLocalDataSource mApGenderLocalDataSource) {
        this.mGenderJsonDataSource = mGenderJsonDataSource;
        this.mApGenderLocalDataSource = mApGenderLocalDataSource;
    }

    @Override
    public Observable<List<APGender>> getGenders(String dbPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The JSON source wins whenever it is non-null, even if a local source was also supplied.
        // With both null the method returns null rather than an Observable, so callers must check
        // before subscribing.
        if (mGenderJsonDataSource != null)
            return mGenderJsonDataSource.getGenders(dbPath, loadDataProgressCallbacks);
        else if (mApGenderLocalDataSource != null) {
            return mApGenderLocalDataSource.getGenders(dbPath, loadDataProgressCallbacks);
        }
        return null;
    }
}
