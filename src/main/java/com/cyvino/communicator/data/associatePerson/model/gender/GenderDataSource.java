/*
 * Contract shared by the repository and both sources: given a directory path and progress
 * callbacks, return an Observable of gender option lists.
 */
package com.cyvino.communicator.data.associatePerson.model.gender;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public interface GenderDataSource {
    Observable<List<APGender>> getGenders(String dbPath, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
