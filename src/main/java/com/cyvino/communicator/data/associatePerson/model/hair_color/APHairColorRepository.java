/*
 * Picks one source for the hair-color option list. It uses the JSON source when one was given and
 * the local source otherwise, passing both arguments through unchanged.
 */
package com.cyvino.communicator.data.associatePerson.model.hair_color;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class APHairColorRepository implements HairColorDataSource {

    private HairColorJsonDataSource mHairColorJsonDataSource = null;
    private ApHairColorLocalDataSource mApHairColorLocalDataSource = null;

    public APHairColorRepository(HairColorJsonDataSource HairColorJsonDataSource,
                                 ApHairColorLocalDataSource ApHairColorLocalDataSource) {
        // The constructor overwrites the null defaults with whatever is passed, and either
        // argument may itself be null.
        mHairColorJsonDataSource = HairColorJsonDataSource;
        mApHairColorLocalDataSource = ApHairColorLocalDataSource;
    }

    @Override
    public Observable<List<APHairColor>> getHairColors(String dbPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The JSON source wins whenever it is non-null, even if a local source was also supplied.
        // With both null the method returns null rather than an Observable, so callers must check
        // before subscribing.
        if (mHairColorJsonDataSource != null) {
            return mHairColorJsonDataSource.getHairColors(dbPath, loadDataProgressCallbacks);
        } else if (mApHairColorLocalDataSource != null) {
            return mApHairColorLocalDataSource.getHairColors(dbPath, loadDataProgressCallbacks);
        }
        return null;
    }
}
