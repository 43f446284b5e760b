/*
 * Contract shared by the repository and both sources: given a directory path and progress
 * callbacks, return an Observable of hair-color option lists.
 */
package com.cyvino.communicator.data.associatePerson.model.hair_color;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public interface HairColorDataSource {
    Observable<List<APHairColor>> getHairColors(String dbPath, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
