/*
 * Runs a media upload as a WorkManager job and reuses every notification, progress and completion
 * behaviour of the base upload worker. The request itself is driven by APMediaUploadSubscriber,
 * which receives this worker. doWork blocks on that upload on the worker thread. Its observer
 * stores success or failure in the inherited mUploadMediaWorkResult and calls onWorkCompleted, and
 * doWork returns that field.
 */
package com.cyvino.communicator.workmanager;

import android.content.Context;

import androidx.work.WorkerParameters;

import app.shared.core.upload.APMediaUploadSubscriber;

import io.reactivex.Observer;
import io.reactivex.Single;

import io.reactivex.internal.observers.DeferredScalarDisposable;

import java.util.Objects;

import org.json.JSONObject;

public class APMediaUploadWorker extends AppMediaUploadWorker {
    public APMediaUploadWorker(Context context, WorkerParameters workParams) {
        super(context, workParams);
    }

    /**
     * Each call builds a new Single, and the subscriber runs only when the Single is subscribed.
     */
    private Single<JSONObject> syncMediaObservable() {
        return Single.create(new APMediaUploadSubscriber(this));
    }

    /**
     * Blocks until the Single signals. An error raised through the Single is rethrown here
     * (checked ones wrapped) and is caught in doWork.
     */
    public JSONObject uploadMediaSync2() {
        return syncMediaObservable().blockingGet();
    }

    @Override
    public Result doWork() {

        APMediaUploadWorker worker = this;
        Observer observer = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                worker.onWorkCompleted(false, null);
                worker.mUploadMediaWorkResult = Result.failure();
            }

            @Override
            public void onNext(Object value) {
                JSONObject jsonObject = (JSONObject) value;
                // Success is assigned after onWorkCompleted, so it replaces any failure result
                // that onWorkCompleted set in its catch.
                worker.onWorkCompleted(true, jsonObject);
                worker.mUploadMediaWorkResult = Result.success();
            }

            @Override
            public void onComplete() {

            }
        };

        // Runs the upload synchronously and hands its result to the observer
        Objects.requireNonNull(observer, "observer is null");
        // The error paths leave the labeled block through break, so at most one of onNext or
        // onError reaches the observer.
        subscription:
        {
            try {
                DeferredScalarDisposable disposable = new DeferredScalarDisposable<>(observer);
                observer.onSubscribe(disposable);
                if (!disposable.isDisposed()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = uploadMediaSync2();
                        // A null upload result is treated as an error and goes to onError through
                        // the catch below.
                        Objects.requireNonNull(jsonObject, "Callable returned null");
                    } catch (Throwable throwable) {
                        io.reactivex.exceptions.Exceptions.throwIfFatal(throwable);
                        if (!disposable.isDisposed()) {
                            observer.onError(throwable);
                            break subscription;
                        }
                        // Once the observer is disposed it can no longer receive the error, so the
                        // error goes to RxJava's global handler.
                        io.reactivex.plugins.RxJavaPlugins.onError(throwable);
                        break subscription;
                    }
                    disposable.complete(jsonObject);
                }
            } catch (NullPointerException npe) {
                throw npe;
            } catch (Throwable throwable) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(throwable);
                io.reactivex.plugins.RxJavaPlugins.onError(throwable);
                NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                npe.initCause(throwable);
                throw npe;
            }
        }

        // No default is assigned in this method, so this is whatever value was last stored in the
        // field.
        return worker.mUploadMediaWorkResult;
    }
}
