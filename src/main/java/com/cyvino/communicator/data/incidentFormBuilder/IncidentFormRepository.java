/*
 * Serves incident form layouts and form order mappings by passing each request to one of three
 * sources set in the constructor: local, JSON and remote. The callback-style lookups (order
 * mapping, selected form, forms by context, forms by incident type) go to the local source, and
 * its result or its not-available signal is handed on to the caller unchanged. The context-based
 * load also calls the JSON source, with callbacks that do nothing. The Observable overload uses
 * the first non-null source in the order local, JSON, remote.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import android.content.Context;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class IncidentFormRepository implements IncidentFormDataSource {

    /**
     * Tag built from the simple class name, which is "IncidentFormRepository".
     */
    private static final String TAG = IncidentFormRepository.class.getSimpleName();
    private IncidentFormRemoteDataSource mIncidentFormRemoteDataSource;
    private IncidentFormLocalDataSource mIncidentFormLocalDataSource;
    private IncidentFormJSONDataSource mIncidentFormJSONDataSource;

    public IncidentFormRepository(IncidentFormRemoteDataSource incidentFormRemoteDataSource,
                                  IncidentFormLocalDataSource incidentFormLocalDataSource,
                                  IncidentFormJSONDataSource incidentFormJSONDataSource) {
        mIncidentFormRemoteDataSource = incidentFormRemoteDataSource;
        mIncidentFormLocalDataSource = incidentFormLocalDataSource;
        mIncidentFormJSONDataSource = incidentFormJSONDataSource;
    }

    @Override
    public void getImsFormOrderMapping(String instanceId, LoadFormOrderMappingCallback callback) {
        // With a null callback no lookup is made at all. Otherwise the local source must be
        // non-null, because it is called without a check.
        if (callback != null) {
           mIncidentFormLocalDataSource.getImsFormOrderMapping(instanceId, new LoadFormOrderMappingCallback() {
               @Override
               public void onDataLoaded(HashMap<String, String> formTypeOrderMapping) {
                   callback.onDataLoaded(formTypeOrderMapping);
               }


               @Override
               public void onDataNotAvailable() {
                   callback.onDataNotAvailable();
               }
           });
        }

    }

    @Override
    public void getIncidentForm(Context context, LoadFormsCallbacks callbacks) {

        // The null check here is on the source, not on the callbacks. The local load therefore
        // runs even when the caller passes null callbacks, and its result is then dropped.
        if (this.mIncidentFormLocalDataSource != null) {
            mIncidentFormLocalDataSource.getIncidentForm(context, new LoadFormsCallbacks() {
                @Override
                public void onDataLoaded(List<IncidentFormLayout> forms) {
                    if (callbacks != null) {
                        callbacks.onDataLoaded(forms);
                    }
                }

                @Override
                public void onDataNotAvailable() {
                    if (callbacks != null) {
                        callbacks.onDataNotAvailable();
                    }
                }
            });
        }

        // Runs after the local request has been issued. Its callbacks are empty, so nothing this
        // source returns reaches the caller.
        if (this.mIncidentFormJSONDataSource != null) {
            mIncidentFormJSONDataSource.getIncidentForm(context, new LoadFormsCallbacks() {
                @Override
                public void onDataLoaded(List<IncidentFormLayout> forms) {

                }

                @Override
                public void onDataNotAvailable() {

                }
            });
        }

    }

    @Override
    public void getSelectedIncidentForm(String formId, LoadFormsCallbacks callbacks) {
        // Same pattern as the order mapping lookup: nothing happens for null callbacks, and the
        // local source must be set.
        if (callbacks != null) {
            mIncidentFormLocalDataSource.getSelectedIncidentForm(formId, new LoadFormsCallbacks() {
                @Override
                public void onDataLoaded(List<IncidentFormLayout> forms) {
                    callbacks.onDataLoaded(forms);
                }

                @Override
                public void onDataNotAvailable() {
                    callbacks.onDataNotAvailable();
                }
            });
        }

    }

    @Override
    public Observable<List<IncidentFormLayout>> getIncidentForm(String formId, LoadDataProgressCallbacks callbacks) {
        // Checked in the order local, JSON, remote. For example, with a null local source and a
        // non-null JSON source, the JSON Observable is returned with null progress callbacks. Only
        // the remote source ever receives the caller's callbacks.
        if (this.mIncidentFormLocalDataSource != null) {
            return this.mIncidentFormLocalDataSource.getIncidentForm(formId, null);
        }
        if (this.mIncidentFormJSONDataSource != null) {
            return this.mIncidentFormJSONDataSource.getIncidentForm(formId, null);
        }
        if (this.mIncidentFormRemoteDataSource != null) {
            return this.mIncidentFormRemoteDataSource.getIncidentForm(formId, callbacks);
        } else {
            // Reached only when all three sources are null, so callers must handle a null
            // Observable.
            return null;
        }
    }

    @Override
    public void getIncidentForm(IncidentType incidentType, LoadFormsCallbacks callbacks) {
        // Forwards the incident type to the local source and relays both outcomes. A null
        // callbacks argument skips the lookup.
        if (callbacks != null) {
            mIncidentFormLocalDataSource.getIncidentForm(incidentType, new LoadFormsCallbacks() {

                @Override
                public void onDataLoaded(List<IncidentFormLayout> forms) {
                    callbacks.onDataLoaded(forms);
                }

                @Override
                public void onDataNotAvailable() {
                    callbacks.onDataNotAvailable();
                }
            });
        }


    }
}
