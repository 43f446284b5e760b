/*
 * Performs one generic API request as a WorkManager job, configured through its input data.
 * getSyncDataObservable reads url, request_type and input_data_type, and chooses a JSON body, a
 * string map or no body from the getJson and getMap hooks. It then turns the request callback into
 * a Single. doWork blocks on that Single, and the observer records success or retry in workResult,
 * calling the onWorkCompleted hook either way. Here the hooks return null or do nothing, and
 * overriding them changes the request body and the result handling.
 */
package com.cyvino.communicator.workmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.internal.observers.DeferredScalarDisposable;

import java.io.Reader;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AppWorker extends Worker {

    /**
     * doWork returns this value, which the observer sets to either success or retry.
     */
    private Result workResult;

    public AppWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * This body is used for input_data_type_map requests. A null here leaves the builder null, and
     * the request then fails.
     */
    public Map<String, String> getMap() {
        return null;
    }

    public JsonObject getJson() {
        return null;
    }

    public Reader getReader(String data) {
        return null;
    }

    public void onWorkCompleted(boolean isSuccess, JSONObject jsonObject) {
    }

    private Single<JSONObject> getSyncDataObservable() {

        return Single.create(new SingleOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(SingleEmitter<JSONObject> emitter) {
                String url = getInputData().getString("url");
                // Defaults to -1 when request_type is absent, and that value is passed to the
                // builder unchanged.
                int requestType = getInputData().getInt("request_type", -1);
                String inputDataType = getInputData().getString("input_data_type");

                ApiRequest.ApiRequestBuilder builder = null;

                // TextUtils.isEmpty keeps equals from running on a null type. A missing or unknown
                // type sends the request with no body.
                if (!TextUtils.isEmpty(inputDataType) && inputDataType.equals("input_data_type_json_object")) {
                    JsonObject json = getJson();
                    if (json != null)
                        builder = new ApiRequest.ApiRequestBuilder(requestType, url, json);
                } else if (!TextUtils.isEmpty(inputDataType) && inputDataType.equals("input_data_type_map")) {
                    Map<String, String> map = getMap();
                    if (map != null)
                        builder = new ApiRequest.ApiRequestBuilder(requestType, url, map);

                } else {
                    builder = new ApiRequest.ApiRequestBuilder(requestType, url);
                }

                // If the chosen hook returned null, requireNonNull throws inside subscribe.
                // Single.create then delivers that throwable to the emitter as an error, so doWork
                // returns retry.
                Objects.requireNonNull(builder).callback = new RequestCallback() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        // The Single completes through one of these two callbacks. The failure
                        // message is dropped, and only the throwable reaches the observer.
                        emitter.onSuccess(jsonObject);
                    }

                    @Override
                    public void failure(Throwable throwable, String errorMessage) {
                        emitter.onError(throwable);
                    }
                };

                // blockingGet in doWork waits until success or failure reaches the emitter, so
                // doWork returns only after one of them is called.
                builder.build().execute();
            }
        });
    }

    @Override
    public Result doWork() {

        AppWorker worker = this;
        io.reactivex.Observer observer = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                worker.onWorkCompleted(false, null);
                // Failures ask WorkManager to retry the work rather than mark it failed.
                worker.workResult = Result.retry();
            }

            @Override
            public void onNext(Object value) {
                JSONObject jsonObject = (JSONObject) value;
                worker.onWorkCompleted(true, jsonObject);
                worker.workResult = Result.success();
            }

            @Override
            public void onComplete() {

            }
        };

        // Runs the request synchronously and hands its result to the observer
        Objects.requireNonNull(observer, "observer is null");
        // The error paths exit with break. If the observer itself throws, the throwable is
        // reported globally and rethrown as a NullPointerException with the original as cause.
        subscription:
        {
            try {
                DeferredScalarDisposable disposable = new DeferredScalarDisposable<>(observer);
                observer.onSubscribe(disposable);
                if (!disposable.isDisposed()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = getSyncDataObservable().blockingGet();
                        Objects.requireNonNull(jsonObject, "Callable returned null");
                    } catch (Throwable throwable) {
                        io.reactivex.exceptions.Exceptions.throwIfFatal(throwable);
                        if (!disposable.isDisposed()) {
                            observer.onError(throwable);
                            break subscription;
                        }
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

        // No default is assigned in this method, so this holds whatever value the callbacks last
        // stored.
        return workResult;
    }
}
