/*
 * Combines the local, JSON and remote form sources behind the same EventFormDataSource contract.
 * The Context-based read answers the caller from the local database and also triggers the JSON
 * import. The directory-based read delegates to the first non-null source in a fixed priority
 * order. Any source may be passed as null and is then skipped.
 */
package com.cyvino.communicator.data.formBuilder;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.formBuilder.models.Form;

import io.reactivex.Observable;

import java.util.List;

public class FormRepository implements EventFormDataSource {
    private final static String TAG = FormRepository.class.getSimpleName();
    private final EventFormRemoteDataSource mEventRemoteDataSource;
    private final EventFormLocalDataSource mEventFormLocalDataSource;
    private final EventFormJSONDataSource mEventFormJSONDataSource;

    public FormRepository(EventFormRemoteDataSource mEventRemoteDataSource, EventFormLocalDataSource mEventFormLocalDataSource, EventFormJSONDataSource mEventFormJSONDataSource) {
        this.mEventRemoteDataSource = mEventRemoteDataSource;
        this.mEventFormLocalDataSource = mEventFormLocalDataSource;
        this.mEventFormJSONDataSource = mEventFormJSONDataSource;
    }


    /**
     * Both non-null sources are started in one call. The local read is asynchronous and answers
     * the caller. The JSON source then runs on the calling thread without waiting for it, and its
     * callbacks are ignored. With a null local source, the caller is never called back.
     */
    @Override
    public void getForms(Context context, LoadFormsCallbacks loadFormsCallbacks) {
        if (mEventFormLocalDataSource != null) {
            mEventFormLocalDataSource.getForms(context, new LoadFormsCallbacks() {
                @Override
                public void onDataLoaded(List<Form> forms) {
                    loadFormsCallbacks.onDataLoaded(forms);
                }

                @Override
                public void onDataNotAvailable() {
                    loadFormsCallbacks.onDataNotAvailable();
                }
            });
        }
        if (mEventFormJSONDataSource != null) {
            mEventFormJSONDataSource.getForms(context, new LoadFormsCallbacks() {
                @Override
                public void onDataLoaded(List<Form> forms) {

                }

                @Override
                public void onDataNotAvailable() {

                }
            });
        }
    }

    /**
     * Priority is local, then JSON, then remote. Only the remote source receives the progress
     * callbacks; the others get null. For example, with a null local source and both others set,
     * the JSON import's Observable is returned and the remote source is not touched.
     */
    @Override
    public Observable<List<Form>> getForms(String csvDirectory, LoadDataProgressCallbacks callbacks) {
        if (mEventFormLocalDataSource != null) {
            return mEventFormLocalDataSource.getForms(csvDirectory, null);
        }
        if (mEventFormJSONDataSource != null) {
            return mEventFormJSONDataSource.getForms(csvDirectory, null);
        }
        if (mEventRemoteDataSource != null) {
            return mEventRemoteDataSource.getForms(csvDirectory, callbacks);
        }
        // Reached only when all three sources are null.
        return null;
    }
}
