/*
 * Finishes a request-media upload job. After the base worker reports the upload result, this class
 * reduces it to a synced or not-synced flag and reloads the request's local document. On a
 * background thread it hands the first unsynced media entry accepted by UnSyncMediaUploader to
 * MediaSyncResultHandler. The job id and the request document id both come from the worker's input
 * data.
 */
package com.cyvino.communicator.data.requests;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import core.app.common.data.requests.MediaSyncResultHandler;
import core.app.common.data.requests.UnSyncMediaUploader;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.workmanager.RequestMediaUploadWorker;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.cyvino.communicator.utility.BundleUtils;

import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class RequestMediaWorker extends RequestMediaUploadWorker {
    public RequestMediaWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public int getNotificationId() {
        // The notification id is the input "id" string parsed as an int, so a missing or
        // non-numeric value throws NumberFormatException.
        return Integer.parseInt(getInputData().getString("id"));
    }

    @Override
    public void onWorkCompleted(boolean isSuccess, JSONObject jsonObject) {
        // The base class handles completion first. Only a 201 status in a successful reply counts
        // as synced, and exceptions such as a missing status_code are printed rather than
        // rethrown.
        super.onWorkCompleted(isSuccess, jsonObject);
        try {
            if (isSuccess && jsonObject != null) {
                if (jsonObject.getInt("status_code") == 201) {
                    onMediaSyncResponse(true);
                } else {
                    onMediaSyncResponse(false);
                }
            } else {
                onMediaSyncResponse(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void onMediaSyncResponse(final boolean isSync) {
        String documentId = getInputData().getString("documentId");
        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        Document requestDetailDocument = database.getDocument(documentId);
        ObjectMapper mapper = new ObjectMapper();
        final RequestDetails requestDetails = BundleUtils.convertDocument(mapper, DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                false, requestDetailDocument, RequestDetails.class);
        final ArrayList<HashMap<String, Object>> unSyncMediaList = requestDetails.getUnSyncMediaList();
        // A fresh counter starting at zero, shared with the result handler for this one response.
        final AtomicInteger mediaSyncIndex = new AtomicInteger();
        // The list is filtered on the background executor, and take(1) stops at the first entry
        // the uploader filter accepts, so at most one entry reaches the handler per call. Errors
        // go to RxJava's missing-error handler rather than being handled here.
        Observable.fromIterable(unSyncMediaList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .filter(new UnSyncMediaUploader(this))
                .take(1L)
                .subscribe(new MediaSyncResultHandler(this, isSync, unSyncMediaList, mediaSyncIndex, requestDetails, requestDetailDocument, database),
                        Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
