/*
 * Returns a cold Observable that, for each subscriber, reads the eye-color JSON file under the
 * store path through inherited BaseCsvDataSource helpers. It parses the file as APEyeColor, then
 * emits one empty list and completes. The progress callbacks are left unused by this path.
 */
package com.cyvino.communicator.data.associatePerson.model.eye_color;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class EyeColorJsonDataSource extends BaseCsvDataSource implements EyeColorDataSource {

    private static final String TAG = "EyeColorJsonDataSource";
    public static final String EYE_COLOR_FILE_NAME = "ap_dropdown_field_options_eye_color.json";

    @Override
    public Observable<List<APEyeColor>> getEyeColors(final String storePath, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return new ObservableCreate<>(new ObservableOnSubscribe<List<APEyeColor>>() {
            @Override
            public void subscribe(ObservableEmitter<List<APEyeColor>> emitter) throws Exception {
                // The file path joins storePath, "/" and the file name, e.g.
                // "/opts/ap_dropdown_field_options_eye_color.json". A thrown exception becomes
                // onError and no list is emitted.
                parseJson(getReader(storePath + "/" + EYE_COLOR_FILE_NAME), APEyeColor.class);
                emitter.onNext(Collections.<APEyeColor>emptyList());
                emitter.onComplete();
            }
        });
    }
}
