/*
 * Loads event forms from a file named event_form_builder.json into the "event_form" store
 * inherited from BaseCsvDataSource. The Context-based read parses the file and then reports an
 * empty list. The directory-based read defers a delete-and-insert of the same file until
 * subscription, then signals completion with an empty list.
 */
package com.cyvino.communicator.data.formBuilder;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.Form;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventFormJSONDataSource extends BaseCsvDataSource implements EventFormDataSource {

    private final static  String TAG = "EventJsonDataSource";
    private static final String EVENTS_FILE_NAME = "event_form_builder.json";

    public EventFormJSONDataSource() {
    }

    @Override
    public void getForms(Context context, LoadFormsCallbacks callback) {
        // Runs synchronously on the calling thread, and the count returned by getCount is
        // discarded.
        parseJson("event_form",context,Form.class, EVENTS_FILE_NAME);
        getCount("event_form");
        // The callback receives a fresh empty list, not the parsed forms.
        callback.onDataLoaded(new ArrayList<>());
    }

    @Override
    public Observable<List<Form>> getForms(String csvDirectory, LoadDataProgressCallbacks callbacks) {
        // Nothing is read until subscription, and each new subscriber repeats the
        // delete-and-insert.
        ObservableOnSubscribe<List<Form>> source  = new ObservableOnSubscribe<List<Form>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<List<Form>> emitter){
                // The path is joined with a slash, so "/data/import" yields
                // "/data/import/event_form_builder.json". A directory that already ends in a slash
                // gives a double slash.
                deleteInsertJsonData("event_form",getReader(csvDirectory +"/"+ EVENTS_FILE_NAME),Form.class);
                getCount("event_form");
                // The empty list only marks that the import finished. An exception thrown above
                // goes to onError instead, because Observable.create routes it there.
                emitter.onNext(Collections.emptyList());
                emitter.onComplete();
            }
        };
        return Observable.create(source);
    }
}
