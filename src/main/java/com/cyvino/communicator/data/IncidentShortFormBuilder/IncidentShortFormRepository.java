/*
 * Picks one data source to supply incident short form layouts: the JSON source whenever it was
 * given, otherwise the remote source.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder;

import com.cyvino.communicator.data.IncidentShortFormBuilder.models.IncidentShortFormLayout;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;

import io.reactivex.Observable;

import java.util.List;

public class IncidentShortFormRepository implements IncidentShortFormDataSource {

    private ShortFormRemoteDataSource mShortFormRemoteDataSource;
    private ShortFormJSONDataSource mShortFormJSONDataSource;
    private ShortFormLocalDataSource mShortFormLocalDataSource;

    /**
     * Any source may be null; getIncidentShortForms decides by which ones are set.
     */
    public IncidentShortFormRepository(ShortFormRemoteDataSource remoteDataSource, ShortFormJSONDataSource jsonDataSource,
                                       ShortFormLocalDataSource localDataSource) {
        mShortFormRemoteDataSource = remoteDataSource;
        mShortFormJSONDataSource = jsonDataSource;
        mShortFormLocalDataSource = localDataSource;
    }

    @Override
    public Observable<List<IncidentShortFormLayout>> getIncidentShortForms(String lastUpdatedDate, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        if (mShortFormJSONDataSource != null) {
            // The JSON source gets null instead of the caller's progress callbacks.
            return mShortFormJSONDataSource.getIncidentShortForms(lastUpdatedDate, null);
        } else if (mShortFormRemoteDataSource != null) {
            return mShortFormRemoteDataSource.getIncidentShortForms(lastUpdatedDate, loadDataProgressCallbacks);
        }
        // With neither source set the result is null rather than an empty Observable, so callers
        // must test it before subscribing.
        return null;
    }


}
