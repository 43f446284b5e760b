/*
 * Chooses the eye-color source for a request. A supplied JSON source always takes priority, the
 * local DAO-backed source is the fallback, and when both are null the method returns null rather
 * than an Observable.
 */
package com.cyvino.communicator.data.associatePerson.model.eye_color;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class APEyeColorRepository implements EyeColorDataSource {

    private EyeColorJsonDataSource mEyeColorJsonDataSource = null;
    private ApEyeColorLocalDataSource mApEyeColorLocalDataSource = null;

    public APEyeColorRepository(EyeColorJsonDataSource eyeColorJsonDataSource, ApEyeColorLocalDataSource apEyeColorLocalDataSource) {
        mEyeColorJsonDataSource = eyeColorJsonDataSource;
        mApEyeColorLocalDataSource = apEyeColorLocalDataSource;
    }

    @Override
    public Observable<List<APEyeColor>> getEyeColors(String storePath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The choice rests only on which constructor arguments were non-null; callers receiving
        // null must not subscribe to it.
        if (mEyeColorJsonDataSource != null) {
            return mEyeColorJsonDataSource.getEyeColors(storePath, loadDataProgressCallbacks);
        } else if (mApEyeColorLocalDataSource != null) {
            return mApEyeColorLocalDataSource.getEyeColors(storePath, loadDataProgressCallbacks);
        } else {
            return null;
        }
    }
}
