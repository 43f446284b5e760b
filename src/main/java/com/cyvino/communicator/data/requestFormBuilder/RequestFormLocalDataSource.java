/*
 * Couchbase-backed RequestFormDataSource that creates a new RequestFormDao for each call.
 * getRequestForms returns the DAO's observable without subscribing to it, so the caller picks the
 * schedulers, and it ignores the progress callbacks. getSelectedRequestForm runs the lookup on the
 * io executor and delivers the result to the callbacks on the Android main thread.
 */
package com.cyvino.communicator.data.requestFormBuilder;

import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RequestFormLocalDataSource implements RequestFormDataSource {

    @Override
    public Observable<List<RequestFormLayout>> getRequestForms(String requestId, LoadDataProgressCallbacks progressCallbacks) {
        return new RequestFormDao().getRequestFormsList(requestId);
    }

    @Override
    public void getSelectedRequestForm(String formId, LoadFormsCallbacks loadFormsCallbacks) {
        RequestFormDao requestFormDao = new RequestFormDao();
        // With null callbacks, no query is started at all.
        if (loadFormsCallbacks != null) {
            requestFormDao.getSelectedRequestForm(formId)
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<RequestFormLayout>() {
                        @Override
                        public void onError(Throwable e) {
                            // Any error is reported as onDataNotAvailable. A form id with no
                            // document only completes, so neither callback is called in that case.
                            loadFormsCallbacks.onDataNotAvailable();
                        }

                        @Override
                        public void onNext(RequestFormLayout requestFormLayout) {
                            loadFormsCallbacks.onDataLoaded(requestFormLayout);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
