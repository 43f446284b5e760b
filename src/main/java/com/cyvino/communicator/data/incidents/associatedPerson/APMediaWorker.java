/*
 * Uploads associated-person media one pending entry at a time and records each result in
 * Couchbase. When the base upload class calls onWorkCompleted, the success flag goes into mStatus.
 * onMediaSyncResponse then loads the person document and its incident mapping document named by
 * the input data, takes the first pending entry that passes a filter, and rewrites that pending
 * list: module "2" edits the person's un_sync_ap_media, and any other module edits the mapping's
 * un_sync_ap_inc_media. If work remains, getAPUnSyncMediaObserver queries APDao again and posts a
 * MediaUploadRunnable per pending item; otherwise a completion runnable is posted.
 * onMediaSyncResponse must set mStatus and mUnSyncMediaList before either save method runs.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.workmanager.APMediaUploadWorker;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class APMediaWorker extends APMediaUploadWorker {
    /**
     * Result of the last upload, set in onWorkCompleted; a save method removes the processed entry
     * when it is true and marks it isSync "2" when it is false.
     */
    private boolean mStatus;
    /**
     * Filled from the mapping document's incident_unique_id through String.valueOf(Object), so a
     * missing key yields the text "null", not a null reference.
     */
    private String mIncidentUniqueId;
    /**
     * The pending list being edited; it is the same object the details getter returned, so a
     * remove here changes the details bean directly before it is saved.
     */
    private ArrayList<HashMap<String, Object>> mUnSyncMediaList;

    public APMediaWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /*Retrieving un-synced media list from couchbase*/
    @SuppressLint("CheckResult")
    private void getAPUnSyncMediaObserver(String incidentUniqueId) {
        // Each map APDao emits becomes one upload request; the returned subscriber is not kept, so
        // nothing here disposes the stream.
        new APDao().getUnSyncAPMedia(incidentUniqueId).subscribe(new io.reactivex.observers.DisposableObserver<HashMap<String, String>>() {

            @Override
            public void onNext(HashMap<String, String> unSyncMedium) {

                // this is a request parameters
                Map<String, Object> mediaParams = new HashMap<>();
                mediaParams.put("url", "/DeviceMediaUpload");
                mediaParams.put("request_type", 5);
                // "documentId", "ap_inc_unique_id" and "module_id" are read back in
                // onMediaSyncResponse, and "id" in getNotificationId, when this upload reports
                // back, so these keys must keep these names.
                mediaParams.put("documentId", unSyncMedium.get("documentId"));
                mediaParams.put("ap_inc_unique_id", unSyncMedium.get("ap_inc_unique_id"));
                // The media_file value is built by AppUtils.getMediaFile from the stored file path
                // and file type.
                mediaParams.put("media_file", AppUtils.getMediaFile(getApplicationContext(), unSyncMedium.get("file_path"), unSyncMedium.get("file_type")));
                mediaParams.put("file_original_name", unSyncMedium.get("file_original_name"));
                mediaParams.put("file_path", unSyncMedium.get("file_path"));
                mediaParams.put("data", unSyncMedium.get("data"));
                mediaParams.put("id", unSyncMedium.get("id"));
                mediaParams.put("module_id", unSyncMedium.get("module_id"));

                Data data = new Data(mediaParams);
                // throws if the data exceeds the WorkManager size limit
                Data.toByteArrayInternal(data);

                // The runnable goes to the main thread after 300 ms; each emitted item gets its
                // own delayed post, so several pending items start several uploads.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new MediaUploadRunnable(data, unSyncMedium), 300L);
            }

            // An error from the DAO stream is dropped here, so no upload is posted and no further
            // callback follows.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Runs after each upload; Database.getDocument returns null for an id it does not hold, so
     * toMap then throws and the catch in onWorkCompleted ends processing with nothing saved.
     */
    @SuppressLint("CheckResult")
    private void onMediaSyncResponse() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String moduleId = getInputData().getString("module_id");
        Document document = database.getDocument(getInputData().getString("documentId"));
        Map<String, Object> documentMap = document.toMap();
        String uniqueId = getInputData().getString("ap_inc_unique_id");
        Document mappingDocument = database.getDocument(AppUtils.getDocumentId(IncidentAssociatedPersonMapping.DOCUMENT_TYPE, uniqueId));
        Map<String, Object> mappingObjectMap = mappingDocument.toMap();
        mIncidentUniqueId = String.valueOf(mappingObjectMap.get("incident_unique_id"));

        // TextUtils.equals is false for a null module id, so a missing "module_id" takes the
        // mapping branch.
        if (TextUtils.equals("2", moduleId)) {
            // Keys the bean has no property for land in its additional properties, so saving it
            // back keeps them.
            AssociatedPersonDetails details = mapper.convertValue(documentMap, AssociatedPersonDetails.class);

            // un_sync_ap_media: contains data which doesn't synced yet
            mUnSyncMediaList = details.getUnAPSyncMediaList();
            // un_sync_ap_inc_media: media which doesn't synced yet
            ArrayList<HashMap<String, Object>> iUnSyncApMediaList = (ArrayList<HashMap<String, Object>>) mappingObjectMap.get("un_sync_ap_inc_media");
            // Only the size of iUnSyncApMediaList is read later: sync counts as finished only when
            // that other list is empty too. The chain runs on the io executor, and take(1)
            // processes only the first entry that passes ApMediaFilter; with no match the stream
            // completes and nothing is saved.
            Observable.fromIterable(mUnSyncMediaList).
                    subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().ioExecutor))
                    .filter(new ApMediaFilter(this)).take(1L)
                    .doOnError(
                            Throwable::getMessage
                    ).subscribe(
                            mediaObject -> saveAPDataIntoDB(document, details, mediaObject, iUnSyncApMediaList)
                            , Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                    );
        } else {
            IncidentAssociatedPersonMapping details = mapper.convertValue(mappingObjectMap, IncidentAssociatedPersonMapping.class);

            // mUnSyncMediaList: contains data which doesn't synced yet
            mUnSyncMediaList = details.getUnAPIncidentSyncMediaList();

            // un_sync_ap_media: media which doesn't synced yet
            ArrayList<HashMap<String, Object>> mUnapSyncMediaList = (ArrayList<HashMap<String, Object>>) documentMap.get("un_sync_ap_media");
            // With no subscribeOn, this branch runs on the calling thread, unlike the person
            // branch.
            Observable.fromIterable(mUnSyncMediaList).filter(new ApIncMediaFilter(this)).take(1L)
                    .doOnError(
                            Throwable::getMessage
                    ).subscribe(
                            mediaObject -> saveApIncMappingDataIntoDB(mappingDocument, details, mediaObject, mUnapSyncMediaList)
                            , Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                    );
        }
    }

    /*Saving updated media list to Couchbase after getting response from server*/
    @SuppressLint("CheckResult")
    private void saveAPDataIntoDB(Document document, AssociatedPersonDetails details, final HashMap<String, Object> unSyncMediaObject, ArrayList<HashMap<String, Object>> mUnSyncApMediaList) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // On success the entry is removed by HashMap equality, which drops the first map with
        // equal contents; on failure it stays in the list with isSync "2".
        if (mStatus) {
            //remove sync media from arraylist. Update local couchbase
            mUnSyncMediaList.remove(unSyncMediaObject);
        } else {

            //media sync not successful. update sync status =2 in local couchbase
            unSyncMediaObject.put("isSync", "2");
        }

        // details already holds this list object, so the setter leaves the same reference in place
        // before conversion.
        details.setUnAPSyncMediaList(mUnSyncMediaList);

        // fromIterable with no scheduler delivers synchronously, so count is final before the
        // check below reads it; it ends as the number of remaining entries that pass ApMediaMapper
        // and reach ApCountConsumer.
        final AtomicInteger count = new AtomicInteger();
        Observable.fromIterable(mUnSyncMediaList).filter(ApMediaMapper.INSTANCE).
                doOnError(
                        Throwable::getMessage)
                .subscribe(
                        new ApCountConsumer(count)
                        , Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        if (document != null) {
            try {
                MutableDocument mutableDocument = document.toMutable();

                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // setData replaces the whole body with the converted bean, including null fields
                // and the additional properties carried over from the stored map.
                mutableDocument.setData(mapper.convertValue(details, HashMap.class));

                database.save(mutableDocument);
            } catch (CouchbaseLiteException e) {
                // A failed save is only printed; the completion check below still runs.
                e.printStackTrace();
            }
        }

        // Example: with 0 entries left, size and count are both 0, so both inner branches run;
        // with 3 left and all 3 passing the mapper, the broadcast runs but the incident is not
        // refreshed; with 3 left and 1 passing, the else branch asks for more uploads. The other
        // list must be empty in every finishing case.
        if ((mUnSyncMediaList.size() == 0 || mUnSyncMediaList.size() == count.get()) && (mUnSyncApMediaList.size() == 0)) {
            // Media sync done
            if (mUnSyncMediaList.size() == count.get()) {
                // Local broadcast with an empty incident id; of the two save methods, only this
                // person-media one sends it.
                Intent i = new Intent("get_incident_id");
                i.putExtra("incident_unique_id", "");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
            }

            if (mUnSyncMediaList.size() == 0) {
                // all the media synced
                AppUtils.refreshIncident(mIncidentUniqueId);
            }

            // Which runnable is posted depends only on whether ServiceDownloadManger is running;
            // both are delayed 300 ms on the main thread.
            if (SyncServiceController.getInstance().isServiceRunning(getApplicationContext(), ServiceDownloadManger.class)) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(ApSyncDoneRunnable.INSTANCE, 300L);
            } else {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new ApSyncRunnable(this), 300L);
            }
        } else {
            // Starts the next round: each new upload calls onWorkCompleted again, which returns to
            // one of the save methods until the condition above holds.
            getAPUnSyncMediaObserver(String.valueOf(mIncidentUniqueId));
        }
    }

    /**
     * Same steps as saveAPDataIntoDB applied to the mapping document's un_sync_ap_inc_media, with
     * its own filter, counter and runnables and without the get_incident_id broadcast.
     */
    @SuppressLint("CheckResult")
    private void saveApIncMappingDataIntoDB(Document document, IncidentAssociatedPersonMapping details, final HashMap<String, Object> unSyncMediaObject, ArrayList<HashMap<String, Object>> mUnSyncApMediaList) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();

        if (mStatus) {
            //remove sync media from arraylist. Update local couchbase
            mUnSyncMediaList.remove(unSyncMediaObject);
        } else {
            //media sync not successful. update sync status =2 in local couchbase
            unSyncMediaObject.put("isSync", "2");
        }

        details.setUnAPIncidentSyncMediaList(mUnSyncMediaList);

        final AtomicInteger count = new AtomicInteger();
        Observable.fromIterable(mUnSyncMediaList).filter(ApIncMediaMapper.INSTANCE).
                doOnError(
                        Throwable::getMessage)
                .subscribe(
                        new ApIncCountConsumer(count)
                        , Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());

        if (document != null) {
            try {
                MutableDocument mutableDocument = document.toMutable();

                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mutableDocument.setData(mapper.convertValue(details, HashMap.class));

                database.save(mutableDocument);
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }
        }

        if ((mUnSyncMediaList.size() == 0 || mUnSyncMediaList.size() == count.get()) && (mUnSyncApMediaList.size() == 0)) {
            // all the media synced
            if (mUnSyncMediaList.size() == 0) {
                AppUtils.refreshIncident(mIncidentUniqueId);
            }

            if (SyncServiceController.getInstance().isServiceRunning(getApplicationContext(), ServiceDownloadManger.class)) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(ApIncSyncDoneRunnable.INSTANCE, 300L);
            } else {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new ApIncSyncRunnable(this), 300L);
            }
        } else {
            getAPUnSyncMediaObserver(String.valueOf(mIncidentUniqueId));
        }
    }

    @Override
    public int getNotificationId() {
        // Integer.parseInt throws NumberFormatException when "id" is missing or not a decimal
        // integer.
        return Integer.parseInt(getInputData().getString("id"));
    }

    @Override
    public void onWorkCompleted(boolean isSuccess, JSONObject response) {
        // The base class runs first; any exception from the response handling is printed and
        // swallowed, so this callback does not throw.
        super.onWorkCompleted(isSuccess, response);
        try {
            this.mStatus = isSuccess;
            onMediaSyncResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
