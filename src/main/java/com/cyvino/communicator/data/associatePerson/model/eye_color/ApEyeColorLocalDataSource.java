/*
 * Gets eye colors from a fresh ApEyeColorDao, passing on neither the store path nor the progress
 * callbacks.
 */
package com.cyvino.communicator.data.associatePerson.model.eye_color;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class ApEyeColorLocalDataSource implements EyeColorDataSource {
    @Override
    public Observable<List<APEyeColor>> getEyeColors(String storePath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        ApEyeColorDao apEyeColorDao = new ApEyeColorDao();
        return apEyeColorDao.getEyeColorData();
    }
}
