/*
 * Common contract for the form sources and for the repository that chooses between them. One read
 * reports forms through LoadFormsCallbacks; the other returns an Observable built from a directory
 * string and progress callbacks.
 */
package com.cyvino.communicator.data.formBuilder;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.event.EventDataSource;
import com.cyvino.communicator.data.formBuilder.models.Form;

import io.reactivex.Observable;

import java.util.List;

public interface EventFormDataSource {

    void getForms(Context context, LoadFormsCallbacks callback);

    Observable<List<Form>> getForms(String csvDirectory, LoadDataProgressCallbacks callbacks);

    interface LoadFormsCallbacks {
        void onDataLoaded(List<Form> force);

        void onDataNotAvailable();
    }

    /**
     * Adds per-position progress reports to the event loading callbacks.
     */
    interface LoadFormWithProgressCallbacks extends EventDataSource.LoadEventCallbacks {
        void onProgress(int position);
    }
}
