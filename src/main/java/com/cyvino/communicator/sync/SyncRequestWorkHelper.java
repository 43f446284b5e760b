package com.cyvino.communicator.sync;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvino.communicator.data.requests.RequestDao;
import com.cyvino.communicator.data.requests.RequestMediaWorker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The media sync of requests (missing from the decompiled tree; written from its callers): start
 * enqueues the upload of the next request media waiting (RequestDao.getUnSyncMedia) as a
 * RequestMediaWorker, which starts the next one when it is done.
 */
public final class SyncRequestWorkHelper {
    /** The tag of the request media uploads. */
    public static final String SYNC_REQUEST_MEDIA_TAG = "SYNC_REQUEST_MEDIA_TAG";

    private static final SyncRequestWorkHelper INSTANCE = new SyncRequestWorkHelper();

    private SyncRequestWorkHelper() {
    }

    public static SyncRequestWorkHelper getInstance() {
        return INSTANCE;
    }

    /** Whether a request media upload is waiting or running. */
    public boolean isRunning() {
        try {
            for (WorkInfo workInfo : WorkManager.getInstance(com.cyvino.communicator.application.MyApplication.instance)
                    .getWorkInfosByTag(SYNC_REQUEST_MEDIA_TAG).get()) {
                if (!workInfo.getState().isFinished()) {
                    return true;
                }
            }
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public void start(Context context) {
        List<HashMap<String, String>> next = new RequestDao().getUnSyncMedia().toList().blockingGet();
        if (!next.isEmpty() && !next.get(0).isEmpty()) {
            Map<String, Object> input = new HashMap<>(next.get(0));
            input.put("url", "/DeviceMediaUpload");
            input.put("request_type", 5);
            SyncServiceController.getInstance().enqueueWorker(RequestMediaWorker.class, new Data.Builder().putAll(input).build(),
                    SYNC_REQUEST_MEDIA_TAG);
        }
    }
}
