/*
 * Supplies hair-color options by delegating to a new ApHairColorDao on each call.
 */
package com.cyvino.communicator.data.associatePerson.model.hair_color;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class ApHairColorLocalDataSource implements HairColorDataSource {
    @Override
    public Observable<List<APHairColor>> getHairColors(String dbPath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The result is cold: nothing is loaded until something subscribes to it.
        return new ApHairColorDao().getHairColorData();
    }
}
