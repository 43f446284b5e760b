package com.cyvino.communicator.sync;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentMediaWorker;
import com.cyvino.communicator.data.incidents.associatedPerson.APDao;
import com.cyvino.communicator.data.incidents.associatedPerson.APMediaWorker;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.couchbase.lite.Array;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app's sync work on WorkManager (missing from the decompiled tree; written from its
 * callers): the paged downloads and saves of incidents, associated persons, requests and tasks are
 * enqueued here under a tag, and the media sync uploads the incidents' unsynced media one at a
 * time, each upload (tagged SYNC_MEDIA_TAG) starting the next when it is done.
 */
public final class SyncServiceController {
    /** The tag of the incident and associated-person media uploads. */
    public static final String SYNC_MEDIA_TAG = "SYNC_MEDIA_TAG";

    private static final SyncServiceController INSTANCE = new SyncServiceController();

    private SyncServiceController() {
    }

    public static SyncServiceController getInstance() {
        return INSTANCE;
    }

    /**
     * Enqueues one run of the worker with the input, tagged (the tag names the kind of work, such
     * as "updateIncidents", or the record it is for).
     */
    public void enqueueWorker(Class<? extends ListenableWorker> workerClass, Data inputData, String tag) {
        WorkManager.getInstance(MyApplication.instance).enqueue(new OneTimeWorkRequest.Builder(workerClass)
                .setInputData(inputData).addTag(tag).build());
    }

    /** Whether any media upload is waiting or running. */
    public boolean isSyncInProgress() {
        try {
            for (WorkInfo workInfo : WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag(SYNC_MEDIA_TAG).get()) {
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

    /** Whether the service of that class is running in this app. */
    public boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the media sync: enqueues the upload of the next media waiting in an incident's
     * un_sync_media_list (only that incident's when its incident_unique_id is given), or, when no
     * incident media waits, of the next associated-person media of those incidents. An upload whose
     * earlier try failed (isSync "2") is not retried here.
     */
    public void startMediaSyncService(Context context, String incidentUniqueId) {
        Expression where = Expression.property("documentType").equalTo(Expression.string(IncidentDetails.DOCUMENT_TYPE));
        if (!TextUtils.isEmpty(incidentUniqueId)) {
            where = where.and(Expression.property("incident_unique_id").equalTo(Expression.string(incidentUniqueId)));
        }
        try {
            List<Result> incidents = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.property("un_sync_media_list"),
                    SelectResult.property("incident_unique_id"))
                    .from(DataSource.database(CouchDataBaseManager.getInstance().getDatabase())).where(where).execute().allResults();
            for (Result incident : incidents) {
                Array mediaList = incident.getArray(1);
                for (Object item : mediaList == null ? java.util.Collections.emptyList() : mediaList.toList()) {
                    Map<?, ?> media = (Map<?, ?>) item;
                    if (!"2".equals(String.valueOf(media.get("isSync"))) && media.get("file_path") != null) {
                        JsonObject data = new JsonObject();
                        data.addProperty("create_thumbnail", Boolean.FALSE);
                        data.addProperty("signature", (Boolean) media.get("signature"));
                        data.addProperty("module_id", String.valueOf(media.get("module_id")));
                        Map<String, Object> input = new HashMap<>();
                        input.put("url", "/DeviceMediaUpload");
                        input.put("request_type", 5);
                        input.put("documentId", incident.getString(0));
                        input.put("id", String.valueOf(media.get("id")));
                        input.put("data", data.toString());
                        input.put("file_path", String.valueOf(media.get("file_path")));
                        input.put("file_original_name", String.valueOf(media.get("file_original_name")));
                        input.put("file_type", String.valueOf(media.get("file_type")));
                        input.put("module_id", String.valueOf(media.get("module_id")));
                        enqueueWorker(IncidentMediaWorker.class, new Data.Builder().putAll(input).build(), SYNC_MEDIA_TAG);
                        return;
                    }
                }
            }
            for (Result incident : incidents) {
                List<HashMap<String, String>> apMedia = new APDao().getUnSyncAPMedia(incident.getString(2)).toList().blockingGet();
                if (!apMedia.isEmpty()) {
                    Map<String, Object> input = new HashMap<>(apMedia.get(0));
                    input.put("url", "/DeviceMediaUpload");
                    input.put("request_type", 5);
                    enqueueWorker(APMediaWorker.class, new Data.Builder().putAll(input).build(), SYNC_MEDIA_TAG);
                    return;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
