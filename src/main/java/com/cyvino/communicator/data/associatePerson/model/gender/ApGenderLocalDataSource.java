/*
 * Supplies gender options by delegating to a new ApGenderDao on each call.
 */
package com.cyvino.communicator.data.associatePerson.model.gender;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class ApGenderLocalDataSource implements GenderDataSource {
    @Override
    public Observable<List<APGender>> getGenders(String dbPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The result is cold: nothing is loaded until something subscribes to it.
        return new ApGenderDao().getGenderData();
    }
}
