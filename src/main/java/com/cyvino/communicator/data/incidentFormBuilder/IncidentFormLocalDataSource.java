/*
 * Serves incident form data already stored locally. Each working method asks a new IncidentFormDao
 * for an Observable, runs it on the AppExecutors background executor and hands the results to the
 * callback on the Android main thread. An error reaches the callback as onDataNotAvailable, and a
 * null callback means no query is started. The Context overload has an empty body.
 */
package com.cyvino.communicator.data.incidentFormBuilder;

import android.content.Context;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.incidentFormBuilder.models.IncidentFormLayout;
import com.cyvino.communicator.data.incidentType.models.IncidentType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncidentFormLocalDataSource implements IncidentFormDataSource {
    @Override
    public void getIncidentForm(Context context, LoadFormsCallbacks loadFormsCallbacks) {
    }

    /**
     * Loads the forms for one incident type; each emitted list is passed to onDataLoaded, so
     * several emissions produce several callbacks.
     */
    @Override
    public void getIncidentForm(IncidentType incidentType, LoadFormsCallbacks loadFormsCallbacks) {
        IncidentFormDao dao = new IncidentFormDao();
        if(null != loadFormsCallbacks) {
            // subscribeOn keeps the database query off the main thread, and observeOn runs the
            // callbacks on the main thread, where views can be updated.
            dao.getIncidentForms(incidentType).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<IncidentFormLayout>>() {
                @Override
                public void onError(Throwable throwable) {
                    loadFormsCallbacks.onDataNotAvailable();
                }

                @Override
                public void onNext(List<IncidentFormLayout> baseDocumentList) {
                    loadFormsCallbacks.onDataLoaded(baseDocumentList);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Looks up one form by id and wraps it in a one-element list, so callers receive it through
     * the same list-based onDataLoaded as type queries.
     */
    @Override
    public void getSelectedIncidentForm(String formId, LoadFormsCallbacks loadFormsCallbacks) {
        IncidentFormDao dao = new IncidentFormDao();
        if(null != loadFormsCallbacks) {
            dao.getSelectedIncidentForm(formId).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<IncidentFormLayout>() {
                @Override
                public void onError(Throwable throwable) {
                    loadFormsCallbacks.onDataNotAvailable();
                }

                @Override
                public void onNext(IncidentFormLayout incidentFormLayout) {
                    List<IncidentFormLayout> baseDocumentList = new ArrayList<>();
                    baseDocumentList.add(incidentFormLayout);
                    loadFormsCallbacks.onDataLoaded(baseDocumentList);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Passes the form's order mapping, a String-to-String HashMap from the DAO, straight to the
     * callback; all data arrives in onNext, so onComplete needs no action.
     */
    @Override
    public void getImsFormOrderMapping(String formId, LoadFormOrderMappingCallback loadFormsCallbacks) {
        IncidentFormDao dao = new IncidentFormDao();
        if(null != loadFormsCallbacks) {
            dao.getIncidentFormOrderMappings(formId).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<HashMap<String, String>>() {
                @Override
                public void onError(Throwable throwable) {
                    loadFormsCallbacks.onDataNotAvailable();
                }

                @Override
                public void onNext(HashMap<String, String> incidentTypes) {
                    loadFormsCallbacks.onDataLoaded(incidentTypes);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public Observable<List<IncidentFormLayout>> getIncidentForm(String incidentId, LoadDataProgressCallbacks loadDataProgressCallbacks) {
        return null;
    }
}
