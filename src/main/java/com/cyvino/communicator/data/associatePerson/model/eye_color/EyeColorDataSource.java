/*
 * Shared contract for eye-color sources and their repository: map a store path and callbacks to an
 * Observable of option lists.
 */
package com.cyvino.communicator.data.associatePerson.model.eye_color;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public interface EyeColorDataSource {

    Observable<List<APEyeColor>> getEyeColors(String storePath, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
