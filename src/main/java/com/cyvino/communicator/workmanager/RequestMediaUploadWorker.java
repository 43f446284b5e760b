/*
 * Uploads one file named in the input data as a multipart request in a WorkManager job, and keeps
 * its own request-upload notification current. doWork blocks on a Single whose subscribe step is
 * uploadMedia. That step checks the file, resolves a Uri and MIME type, wraps the file in a
 * ProgressRequestBody that reports bytes to onProgressUpdate, and sends it with a
 * MediaUploadCallback holding the emitter. The observer stores success or failure and calls
 * onWorkCompleted, which checks status_code and then either posts showUploadedNotification to the
 * main thread or shows the failure notification. uploadMedia sets mTotalSize from the file length
 * before sending, and progress is measured against it.
 */
package com.cyvino.communicator.workmanager;

import com.cyvino.communicator.utility.AppUtils;
import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyvino.communicator.network.ApiRequest;
import app.shared.core.network.web.api.ProgressRequestBody;
import app.shared.core.utility.notification.RequestNotificationManager;
import app.shared.core.upload.MediaUploadCallback;

import com.cyvino.communicator.R;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import io.reactivex.internal.observers.DeferredScalarDisposable;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class RequestMediaUploadWorker extends Worker implements ProgressRequestBody.ProgressListener {
    /**
     * This is the denominator for progress, and it is assigned in uploadMedia before the request
     * starts.
     */
    private long mTotalSize = 0;
    private String mediaFilePath;
    private ListenableWorker.Result mUploadMediaWorkResult;
    /**
     * The initializer calls the overridable getNotificationId during construction, before any
     * subclass field initializers have run.
     */
    private int NOTIFICATION_ID  = getNotificationId();

    public int getNotificationId() {
        return 2472;  // NOTIFICATION_ID
    }

    private RequestNotificationManager mAppNotificationManager;

    public RequestMediaUploadWorker(Context context, WorkerParameters workParams) {
        super(context, workParams);
        mAppNotificationManager = new RequestNotificationManager(getApplicationContext(), NOTIFICATION_ID);
    }

    private void notifyUploadProgress(long completed, long total) {

        RequestNotificationManager notifyManager = mAppNotificationManager;
        // The multiplication is done in long. For example, 5242880 of 20971520 bytes gives 25, and
        // a zero total shows 100 instead of dividing by zero.
        notifyManager.progress = total == 0 ? 100 : (int) (100 * completed / total);
        String totalSize = AppUtils.formatFileSize(total);
        String completedSize = AppUtils.formatFileSize(completed);

        // Once the total is reached, the size pair is replaced by the waiting-for-confirmation
        // label.
        if (completed >= total) {
            notifyManager.updateProgress(notifyManager.context.getString(R.string.label_waiting_confirmation), notifyManager.progress);
        } else {
            notifyManager.updateProgress(completedSize + "/" + totalSize, notifyManager.progress);
        }
    }

    private HashMap<String, RequestBody> prepareMap() {

        HashMap<String, RequestBody> map = new HashMap<>();
        // The "data" input string is read without a check and sent as the JSON part that
        // accompanies the file.
        map.put("data", RequestBody.create(MediaType.parse("application/json"), getInputData().getString("data")));

        return map;
    }

    private Single<JSONObject> syncMediaObservable() {
        // uploadMedia fits SingleOnSubscribe because it takes a SingleEmitter. It runs on the
        // subscribing thread, which here is the worker thread.
        return Single.create(this::uploadMedia);
    }

    public JSONObject uploadMediaSync() {
        return syncMediaObservable().blockingGet();
    }

    /**
     * Turns the ongoing progress notification into a finished one titled with the original file
     * name. It clears the subtext or content info and removes the bar, because setProgress(0, 0,
     * false) hides it. The notification also stops being ongoing.
     */
    public void showUploadedNotification() {

        RequestNotificationManager notifyManager = mAppNotificationManager;
        notifyManager.builder.setContentTitle(notifyManager.fileName);
        notifyManager.builder.setContentText(notifyManager.context.getString(R.string.label_media_uploaded));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notifyManager.builder.setSubText(null);
        } else {
            notifyManager.builder.setContentInfo(null);
        }
        notifyManager.builder.setProgress(0, 0, false);
        notifyManager.builder.setOngoing(false);
        notifyManager.builder.setChannelId("Request_Media");
        Notification notification = notifyManager.builder.build();
        // OR-ing adds auto-cancel, so a tap dismisses the notification, without clearing the flags
        // the builder set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notifyManager.notificationManager.notify(RequestNotificationManager.notificationId, notification);
    }

    /**
     * Each checked failure calls emitter.onError, and a successful setup hands the emitter to
     * MediaUploadCallback. Exceptions other than NullPointerException leave this method, and
     * Single.create delivers them to the emitter.
     */
    public void uploadMedia(SingleEmitter emitter) {
        try {
            Uri uri;
            String url = getInputData().getString("url");
            int requestType = getInputData().getInt("request_type", -1);
            mediaFilePath = getInputData().getString("file_path");

            if (AppUtils.fileExists(mediaFilePath)) {
                File file = new File(mediaFilePath);
                // A missing file_type throws a NullPointerException, which the catch below logs
                // and passes to the emitter.
                if (getInputData().getString("file_type").equals("signature")) {
                    // Signature files get a Uri built straight from the path, and it is null if
                    // the file is gone. Other files are resolved through AppUtils.getFileUri.
                    String path = mediaFilePath;
                    uri = null;
                    File imgFile = new  File(path);
                    if (imgFile.exists()) {
                        uri = Uri.fromFile(imgFile);
                    }
                } else {
                    uri = AppUtils.getFileUri(getApplicationContext(), mediaFilePath);
                }

                if (uri != null) {
                    // Set before the request starts, so the first progress callbacks compare
                    // against the real length.
                    mTotalSize = file.length();
                    // showUploadedNotification later uses this name as the notification title.
                    mAppNotificationManager.fileName = getInputData().getString("file_original_name");
                    String mediaType = AppUtils.getMimeType(getApplicationContext(), uri);
                    // Any MIME type containing "svg", such as image/svg+xml, is sent as image/svg.
                    // A null MIME type makes contains throw a NullPointerException, which the
                    // catch below hands to the emitter.
                    if (mediaType.contains("svg")) {
                        mediaType = "image/svg";
                    }

                    ProgressRequestBody fileBody = new ProgressRequestBody(file, this::onProgressUpdate, mediaType);
                    // The file is sent in the form field "media_file" under its own file name, and
                    // every byte written reports to onProgressUpdate.
                    MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("media_file", file.getName(), fileBody);

                    ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(requestType, url, prepareMap(), multipartBody);
                    builder.callback = new MediaUploadCallback(this, emitter);
                    builder.build().execute();
                } else {
                    emitter.onError(new IllegalStateException("Media uri could not be resolved"));
                }
            } else {
                emitter.onError(new IllegalStateException("Media file not found"));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {

        RequestMediaUploadWorker worker = this;
        Observer observer = new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                worker.onWorkCompleted(false, null);
                worker.mUploadMediaWorkResult = ListenableWorker.Result.failure();
            }

            @Override
            public void onNext(Object value) {
                JSONObject jsonObject = (JSONObject) value;
                // Success is stored before onWorkCompleted, so a failure that onWorkCompleted sets
                // in its catch is kept.
                worker.mUploadMediaWorkResult = ListenableWorker.Result.success();
                worker.onWorkCompleted(true, jsonObject);
            }

            @Override
            public void onComplete() {

            }
        };

        // Runs the upload synchronously and hands its result to the observer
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
                        jsonObject = uploadMediaSync();
                        Objects.requireNonNull(jsonObject, "Callable returned null");
                    } catch (Throwable throwable) {
                        io.reactivex.exceptions.Exceptions.throwIfFatal(throwable);
                        // After disposal the observer can no longer take the error, so it goes to
                        // RxJava's global handler.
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

        // No default is assigned in this method, so this holds whatever value was last stored.
        return worker.mUploadMediaWorkResult;
    }

    @Override
    public void onProgressUpdate(long uploaded) {
        // Once all bytes are sent, the bar is pinned full and the notification stays ongoing under
        // the "Request_Media" channel while the server's answer is awaited. Before Android N the
        // label replaces the content text; from N on it goes into the subtext.
        if (uploaded >= mTotalSize) {
            RequestNotificationManager notifyManager = mAppNotificationManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notifyManager.builder.setSubText(notifyManager.context.getString(R.string.label_waiting_confirmation));
            } else {
                notifyManager.builder.setContentInfo(null);
                notifyManager.builder.setContentText(notifyManager.context.getString(R.string.label_waiting_confirmation));
            }
            notifyManager.builder.setProgress(100, 100, false);
            notifyManager.builder.setOngoing(true);
            notifyManager.builder.setChannelId("Request_Media");
            notifyManager.showNotification(notifyManager.builder.build());
        } else {
            notifyUploadProgress(uploaded, mTotalSize);
        }
    }

    /**
     * Only status_code 201 counts as uploaded. A missing or non-integer status_code throws, shows
     * the failure notification and marks the work as failed.
     */
    public void onWorkCompleted(boolean isSuccess, JSONObject jsonObject) {

        try {
            if (isSuccess && jsonObject != null) {
                int statusCode = jsonObject.getInt("status_code");
                if (statusCode == 201) {
                    // The zero-delay post runs showUploadedNotification on the main thread after
                    // its queued messages.
                    new Handler(Looper.getMainLooper()).postDelayed(this::showUploadedNotification, 0);
                } else {
                    mAppNotificationManager.notifyUploadFailed();
                }
            } else {
                mAppNotificationManager.notifyUploadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAppNotificationManager.notifyUploadFailed();
            mUploadMediaWorkResult = ListenableWorker.Result.failure();
        }
    }
}
