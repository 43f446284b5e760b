/*
 * Uploads a media file as a WorkManager job and keeps an upload notification in step with it.
 * doWork blocks on a Single built from AppMediaUploadSubscriber, which is given this worker. The
 * observer stores the result and calls onWorkCompleted, which reads the server's status_code and
 * then either posts DelayedUploadRunnable to the main thread or shows the failure notification.
 * While bytes are sent, onProgressUpdate compares them with mTotalSize to show either a percentage
 * or a waiting-for-confirmation state. The fields and prepareMap are public, so code that holds
 * this worker can read or set them.
 */
package com.cyvino.communicator.workmanager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.shared.core.network.web.api.ProgressRequestBody;
import com.cyvino.communicator.utility.notification.UploadNotificationManager;
import com.cyvino.communicator.utility.AppUtils;
import app.shared.core.upload.AppMediaUploadSubscriber;
import app.shared.core.upload.DelayedUploadRunnable;

import com.cyvino.communicator.R;

import io.reactivex.Observer;
import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import io.reactivex.internal.observers.DeferredScalarDisposable;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class AppMediaUploadWorker extends Worker implements ProgressRequestBody.ProgressListener {
    /**
     * This is the denominator for progress, and nothing in this class assigns it. While it stays
     * 0, every progress callback takes the waiting-for-confirmation branch.
     */
    public long mTotalSize = 0;
    /**
     * doWork returns this value. It is set by the observer callbacks and by the catch in
     * onWorkCompleted.
     */
    public Result mUploadMediaWorkResult;
    public String mediaFilePath;
    public UploadNotificationManager mAppNotificationManager;
    /**
     * The initializer calls the overridable getNotificationId during construction, before any
     * subclass field initializers have run. The constructor then passes the value to the
     * notification manager.
     */
    private int NOTIFICATION_ID  = getNotificationId();

    public int getNotificationId() {
        return 2471;  // NOTIFICATION_ID
    }

    public AppMediaUploadWorker(Context context, WorkerParameters workParams) {
        super(context, workParams);
        // getApplicationContext works here because super() has already stored the context.
        mAppNotificationManager = new UploadNotificationManager(getApplicationContext(), NOTIFICATION_ID, "media");
    }

    private void notifyUploadProgress(long completed, long total) {

        UploadNotificationManager notifyManager = mAppNotificationManager;
        // The multiplication happens in long before the division, so large files do not overflow.
        // For example, 3145728 of 12582912 bytes gives 25, and a zero total shows 100 to avoid
        // dividing by zero.
        notifyManager.progress = total == 0 ? 100 : (int) (100 * completed / total);
        String totalSize = AppUtils.formatFileSize(total);
        String completedSize = AppUtils.formatFileSize(completed);

        // Once the total is reached, the size pair such as "3 MB/12 MB" is replaced by the
        // waiting-for-confirmation label.
        if (completed >= total) {
            notifyManager.updateProgress(notifyManager.context.getString(R.string.label_waiting_confirmation), notifyManager.progress);
        } else {
            notifyManager.updateProgress(completedSize + "/" + totalSize, notifyManager.progress);
        }
    }

    private Single<JSONObject> syncMediaObservable() {
        return Single.create(new AppMediaUploadSubscriber(this));
    }

    public JSONObject uploadMediaSync() {
        return syncMediaObservable().blockingGet();
    }

    @Override
    public Result doWork() {

        AppMediaUploadWorker worker = this;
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
                // Success is stored before onWorkCompleted runs, so a failure that onWorkCompleted
                // sets in its catch is kept.
                worker.mUploadMediaWorkResult = Result.success();
                worker.onWorkCompleted(true, jsonObject);
            }

            @Override
            public void onComplete() {

            }
        };

        // Runs the upload synchronously and hands its result to the observer
        Objects.requireNonNull(observer, "observer is null");
        // The error paths exit with break. If the observer itself throws, that throwable is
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
                        // RxJava's global handler instead.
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

        // The callbacks may leave this unset, because no default is assigned in this method.
        return worker.mUploadMediaWorkResult;
    }

    @Override
    public void onProgressUpdate(long uploaded) {
        // Once every byte is sent, the bar is pinned full and the notification stays ongoing while
        // the server's answer is awaited. From Android N the label goes into the subtext; before N
        // the content info is cleared and the label goes into the content text.
        if (uploaded >= mTotalSize) {
            UploadNotificationManager notifyManager = mAppNotificationManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notifyManager.builder.setSubText(notifyManager.context.getString(R.string.label_waiting_confirmation));
            } else {
                notifyManager.builder.setContentInfo(null);
                notifyManager.builder.setContentText(notifyManager.context.getString(R.string.label_waiting_confirmation));
            }
            notifyManager.builder.setProgress(100, 100, false);
            notifyManager.builder.setOngoing(true);
            notifyManager.builder.setChannelId("Media");
            // This uses the manager's static notificationId, not this worker's NOTIFICATION_ID
            // field.
            notifyManager.notificationManager.notify(UploadNotificationManager.notificationId, notifyManager.builder.build());
        } else {
            notifyUploadProgress(uploaded, mTotalSize);
        }
    }

    /**
     * Only status_code 201 counts as uploaded. A missing or non-integer status_code throws, is
     * caught, shows the failure notification and sets a failure result.
     */
    public void onWorkCompleted(boolean isSuccess, JSONObject jsonObject) {

        try {
            if (isSuccess && jsonObject != null) {
                int statusCode = jsonObject.getInt("status_code");
                if (statusCode == 201) {
                    // Posting with zero delay runs DelayedUploadRunnable on the main thread after
                    // its queued messages, whatever thread onWorkCompleted is called on.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedUploadRunnable(this), 0);
                } else {
                    mAppNotificationManager.notifyUploadFailed();
                }
            } else {
                mAppNotificationManager.notifyUploadFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAppNotificationManager.notifyUploadFailed();
            mUploadMediaWorkResult = Result.failure();
        }
    }

    /**
     * The "data" input string is read without a check and sent as a JSON part, so a missing key
     * passes null to RequestBody.create.
     */
    public HashMap<String, RequestBody> prepareMap() {

        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("data", RequestBody.create(MediaType.parse("application/json"), getInputData().getString("data")));

        return map;
    }
}
