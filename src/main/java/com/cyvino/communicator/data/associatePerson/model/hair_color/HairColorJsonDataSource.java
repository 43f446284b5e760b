/*
 * Loads hair-color options from a JSON file inside the given directory, using the reader and
 * parser inherited from BaseCsvDataSource. The work runs inside a cold Observable, so the file is
 * read again on each subscription. The Observable then emits once and completes.
 */
package com.cyvino.communicator.data.associatePerson.model.hair_color;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.Collections;
import java.util.List;

public class HairColorJsonDataSource extends BaseCsvDataSource implements HairColorDataSource {

    private static final String TAG = HairColorJsonDataSource.class.getSimpleName();

    public static final String HAIR_COLOR_FILE_NAME = "ap_dropdown_field_options_hair_color.json";

    @Override
    public Observable<List<APHairColor>> getHairColors(final String dirPath, final LoadDataProgressCallbacks loadDataProgressCallbacks) {
        // The path is dirPath, a slash, then HAIR_COLOR_FILE_NAME. A dirPath of "opts" reads
        // "opts/ap_dropdown_field_options_hair_color.json", and a dirPath that already ends in a
        // slash gives a double slash.
        return new ObservableCreate<>(new ObservableOnSubscribe<List<APHairColor>>() {
            @Override
            public void subscribe(ObservableEmitter<List<APHairColor>> e) {
                // The parsed result is discarded; subscribers always receive an empty list.
                parseJson(getReader(dirPath + "/" + HAIR_COLOR_FILE_NAME), APHairColor.class);
                // If reading or parsing throws a runtime exception, ObservableCreate passes it to
                // onError, and this emission never happens.
                e.onNext(Collections.emptyList());
                e.onComplete();
            }
        });

    }
}
