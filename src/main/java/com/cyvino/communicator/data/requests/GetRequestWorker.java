/*
 * Fetches request records from the server in pages of 25 and stores them in the local Couchbase
 * database. getJson builds the request body from the page offset in the work input and from a
 * last-updated cutoff kept in Pref, so every page in one pass uses the cutoff taken for the first
 * page. When a successful response arrives, onWorkCompleted runs each record through
 * decryptPrimaryKeys and its helpers and imports it with parseJson. It then clears old request
 * data. A full page enqueues another worker with the offset advanced by 25, and every completion
 * posts a refresh event.
 */
package com.cyvino.communicator.data.requests;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.batch.JsonBatchImporter;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.sync.SyncRequestWorkHelper;
import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.workmanager.AppWorker;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker that stores a page of fetched request records in the local database
 * and schedules the next page when the current one was full.
 */
public class GetRequestWorker extends AppWorker {

    private final String TAG = GetRequestWorker.class.getSimpleName();

    public GetRequestWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Works recursively: each element of the array under key gets its "id" replaced by the
     * StringSanitizer.decrypt output, and then the same pass runs on that element's "user_details"
     * array. A missing key or a non-array value is skipped. If an element has no "id", get returns
     * null and the resulting NullPointerException is caught and printed, which leaves the
     * remaining elements at that level unchanged.
     */
    private void decryptAssignedToInnerValues(String key, JsonNode jsonNode) {
        try {
            final JsonNode arrayNode = jsonNode.get(key);
            if (arrayNode != null && arrayNode.isArray()) {
                for (final JsonNode objNode : arrayNode) {
                    final ObjectNode newNode = (ObjectNode) objNode;
                    newNode.put("id", StringSanitizer.decrypt(objNode.get("id").asText()));
                    decryptAssignedToInnerValues("user_details", objNode);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each array-valued field of formData, rewrites "document_type_id" on the array's
     * elements. findPath searches the element and its descendants, but the decrypted value is
     * written at the element's top level. The first element without such a path ends the scan of
     * that array only: in [A, B, C] where B lacks it, A is rewritten and C is not, and later
     * fields are still visited.
     */
    private void decryptDocumentType(JsonNode jsonNode) {
        Iterator<Map.Entry<String, JsonNode>> nodeIterator = jsonNode.fields();
        while (nodeIterator.hasNext()) {
            Map.Entry<String, JsonNode> nodeEntry = nodeIterator.next();
            if (nodeEntry.getValue().isArray()) {
                for (final JsonNode objNode : nodeEntry.getValue()) {
                    if (!objNode.findPath("document_type_id").isMissingNode()) {
                        ((ObjectNode) objNode).put("document_type_id", StringSanitizer.decrypt(objNode.findPath("document_type_id").asText()));
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces the due node's top-level "id" with the decrypted value of the first "id" found
     * anywhere under it; when none is found, findPath's missing node gives empty text and the node
     * is left untouched.
     */
    private void decryptDueMarkerInnerValues(JsonNode jsonNode) {
        String reminderId = jsonNode.findPath("id").asText();
        if (!TextUtils.isEmpty(reminderId)) {
            ((ObjectNode) jsonNode).put("id", StringSanitizer.decrypt(reminderId));
        }
    }

    /**
     * Rewrites "id" on each element of the array under key. A null jsonNode, as when formData has
     * no "assigned_to", makes get throw a NullPointerException, which is swallowed, so the call
     * has no effect.
     */
    private void decryptInnerValues(String key, JsonNode jsonNode) {
        try {
            final JsonNode arrayNode = jsonNode.get(key);
            if (arrayNode != null && arrayNode.isArray()) {
                for (final JsonNode objNode : arrayNode) {
                    final ObjectNode newNode = (ObjectNode) objNode;
                    newNode.put("id", StringSanitizer.decrypt(objNode.findPath("id").asText()));
                }
            }
        } catch (NullPointerException e) {
            // no op
        }
    }

    /**
     * Parses one record, rewrites its identifier fields and the nested form data ids, and returns
     * the tree as pretty-printed JSON. findPath returns the first match anywhere in the tree, so a
     * rewritten value may come from a nested node but is always put on the root. On an IOException
     * the original text is returned unchanged.
     */
    private String decryptPrimaryKeys(String json) {
        final ObjectMapper mapper = new ObjectMapper();
        try {
            final JsonNode jsonNode = mapper.readTree(getReader(json));
            ((ObjectNode) jsonNode).put("_id", StringSanitizer.decrypt(jsonNode.findPath("_id").asText()));
            ((ObjectNode) jsonNode).put("facility_id", StringSanitizer.decrypt(jsonNode.findPath("facility_id").asText()));
            ((ObjectNode) jsonNode).put("request_type_id", StringSanitizer.decrypt(jsonNode.findPath("request_type_id").asText()));
            ((ObjectNode) jsonNode).put("event_id", StringSanitizer.decrypt(jsonNode.findPath("event_id").asText()));
            ((ObjectNode) jsonNode).put("event_type_id", StringSanitizer.decrypt(jsonNode.findPath("event_type_id").asText()));
            ((ObjectNode) jsonNode).put("department_id", StringSanitizer.decrypt(jsonNode.findPath("department_id").asText()));
            ((ObjectNode) jsonNode).put("request_id", StringSanitizer.decrypt(jsonNode.findPath("request_id").asText()));
            // at returns a missing node when this path is absent. get on that node yields null, so
            // the helpers below skip their arrays, has("due") is false, and decryptDocumentType
            // finds no fields.
            JsonNode formData = jsonNode.at("/forms/primary_form/formData");

            decryptInnerValues("priority", formData);
            decryptInnerValues("pickup_location", formData);
            decryptInnerValues("pickup_section", formData);
            decryptInnerValues("dropoff_location", formData);
            decryptInnerValues("dropoff_section", formData);
            decryptInnerValues("reported_via", formData);
            decryptInnerValues("department_reporting", formData);
            decryptInnerValues("handled_dispatched_by", formData);
            decryptAssignedToInnerValues("assigned_to", formData);
            decryptInnerValues("user_details", formData.get("assigned_to"));
            if (formData.has("due")) {
                decryptDueMarkerInnerValues(formData.get("due"));
            }
            decryptDocumentType(formData);

            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonNode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public JsonObject getJson() {
        // A missing "start" means this is the first page, at offset 0.
        int start = getInputData().getInt("start", 0);
        final String[] lastUpdatedOn = new String[1];
        // Only the first page reads the newest local updated_on. Later pages read the stored copy,
        // so records imported during paging cannot move the cutoff partway through a pass.
        if (start == 0) {
            lastUpdatedOn[0] = AppUtils.getLatestFieldValue("requestDetails", "updated_on");
            // An empty value clears the stored cutoff, so later pages also fetch without one.
            Pref.getInstance().putString("last_updated_on_request", lastUpdatedOn[0]);
        } else {
            lastUpdatedOn[0] = Pref.getInstance().getString("last_updated_on_request");
        }
        final JsonObject inputJsonObject = new JsonObject();
        inputJsonObject.addProperty("facility_id", Pref.getInstance().getSelectedFacilityID());
        // The event id is sent through StringSanitizer.encrypt, while the facility id is sent
        // exactly as Pref holds it.
        inputJsonObject.addProperty("event_id", StringSanitizer.encrypt(Pref.getInstance().getSelectedEventID()));
        inputJsonObject.addProperty("last_updated_on", lastUpdatedOn[0]);
        inputJsonObject.addProperty("system_mode", Pref.getInstance().getEventMode());
        inputJsonObject.addProperty("is_internal_api", 1);
        inputJsonObject.addProperty("start", start);
        // onWorkCompleted compares the record count with the same literal 25, so changing one
        // without the other breaks the detection of a full page.
        inputJsonObject.addProperty("limit", 25);
        inputJsonObject.addProperty("show_pending_status", 1);
        return inputJsonObject;
    }

    @Override
    public Reader getReader(String json) {
        // Encodes and decodes with the platform default charset, so the characters read back match
        // the text that was passed in.
        return new InputStreamReader(new ByteArrayInputStream(json.getBytes()));
    }

    /**
     * Records are processed only when isSuccess is true and the body has status_code 200. A
     * JSONException on any record abandons the rest of the page, the cleanup and the next-page
     * request.
     */
    @Override
    public void onWorkCompleted(boolean isSuccess, JSONObject jsonObject) {
        jsonObject.toString();
        try {
            if (isSuccess) {
                try {
                    if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 200) {
                        final JSONArray requestsArray = jsonObject.getJSONArray("data");
                        final int recordsCount = requestsArray.length();
                        for (int i = 0; i < recordsCount; i++) {
                            String requestJson = requestsArray.getJSONObject(i).toString();
                            // Ids are rewritten before import so that the stored RequestDetails
                            // hold the decrypted values; each record is imported in its own batch.
                            requestJson = decryptPrimaryKeys(requestJson);
                            parseJson(getReader(requestJson), RequestDetails.class);
                        }
                        // Old data is cleared only after every record of this page has been
                        // imported, and both callbacks run on the Android main thread.
                        RequestDao.clearOldRequestData().observeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableSingleObserver<Integer>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        // A full page means more records may be waiting on the server
                                        if (recordsCount == 25) {
                                            // Example: a page fetched with start 25 that returns
                                            // 25 records enqueues the next page with start 50,
                                            // while a page of 24 ends the chain.
                                            int start = getInputData().getInt("start", 0);
                                            start += 25;
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("url", "Request");
                                            data.put("request_type", 1);
                                            data.put("input_data_type", "input_data_type_json_object");
                                            data.put("start", start);
                                            Data workData = new Data(data);
                                            Data.toByteArrayInternal(workData);
                                            SyncServiceController.getInstance().enqueueWorker(GetRequestWorker.class, workData,
                                                    "updateRequests");
                                        }

                                        // Checked after every page, whether or not another page
                                        // follows.
                                        if (!SyncRequestWorkHelper.getInstance().isRunning()) {
                                            SyncRequestWorkHelper.getInstance().start(getApplicationContext());
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Integer count) {
                                        // Repeats the continuation in onError, so paging goes on
                                        // whether or not the cleanup succeeded.
                                        if (recordsCount == 25) {
                                            int start = getInputData().getInt("start", 0);
                                            start += 25;
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("url", "Request");
                                            data.put("request_type", 1);
                                            data.put("input_data_type", "input_data_type_json_object");
                                            data.put("start", start);
                                            Data workData = new Data(data);
                                            Data.toByteArrayInternal(workData);
                                            SyncServiceController.getInstance().enqueueWorker(GetRequestWorker.class, workData,
                                                    "updateRequests");
                                        }

                                        if (!SyncRequestWorkHelper.getInstance().isRunning()) {
                                            SyncRequestWorkHelper.getInstance().start(getApplicationContext());
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Runs even when isSuccess is false or processing throws, so listeners refresh after
            // every attempt.
            RxEventBus.instance.eventSubject.onNext("REFRESH_REQUEST_QUEUE_EVENT");
        }
    }

    /**
     * Imports one reader of JSON into the shared database through JsonBatchImporter inside
     * inBatch. A CouchbaseLiteException is printed and swallowed, so the caller cannot tell that a
     * record was not stored.
     */
    public <E extends BaseDocument> void parseJson(Reader json, Class<E> cls) {
        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        try {
            database.inBatch(new JsonBatchImporter(json, cls, database));
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }
}
