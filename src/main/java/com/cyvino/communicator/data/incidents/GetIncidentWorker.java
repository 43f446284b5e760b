/*
 * Fetches incidents from the server in pages of up to 25, decrypts their id fields and merges each
 * one into the local Couchbase Lite database. getJson builds the request from the worker's input
 * data or from stored preferences, and sets the fetch flags that onWorkCompleted and parseJson
 * read later. onWorkCompleted passes each returned record through decryptPrimaryKeys and
 * parseJson, clears old incidents, queues the next page when a full page came back, and starts or
 * nudges media sync. mIsNotificationsArrived is static, so every instance of this worker sees the
 * value that getJson last set.
 */
package com.cyvino.communicator.data.incidents;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.WorkerParameters;

import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.sync.SyncServiceController;
import com.google.gson.JsonObject;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.incidents.associatedPerson.IncidentAssociatedPersonMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.workmanager.AppWorker;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.reactivex.observers.DisposableSingleObserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIncidentWorker extends AppWorker {

    /**
     * Shared by all instances of this worker and set in getJson. When true, the fetch is for one
     * incident and was not flagged FETCH_SINGLE_INCIDENT. parseJson then blanks updated_on, and
     * the completion broadcast is NOTIFICATION_WORK_REQUEST_TAG.
     */
    private static boolean mIsNotificationsArrived;
    /**
     * Number of records in the last response. Exactly 25, the page limit, triggers a request for
     * the next page.
     */
    private int recordsCount = 0;
    private int incidentDeleteCounter = 0;
    /**
     * Set from the FETCH_SINGLE_INCIDENT input. When true, the completion broadcast carries
     * incidentLocalDocumentId instead of refreshing the incident queues.
     */
    private Boolean isFetchSingleIncident = Boolean.FALSE;
    private String incidentLocalDocumentId = "";

    public GetIncidentWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Construct input json to serach
     *
     * @return json object
     */
    @Override
    public JsonObject getJson() {
        String date;
        // Paging offset, where 0 means the first page.
        int start = getInputData().getInt("start", 0);
        String incidentID = getInputData().getString("_id");
        String facilityId = getInputData().getString("facility_id");
        String eventId = getInputData().getString("event_id");
        int eventMode = getInputData().getInt("event_mode", 0);
        isFetchSingleIncident = getInputData().getBoolean("FETCH_SINGLE_INCIDENT", false);
        incidentLocalDocumentId = getInputData().getString("INCIDENT_LOCAL_DOCUMENT_ID");
        // Only the first page recomputes the cutoff from the updated_on value that
        // AppUtils.getLatestFieldValue reports for incidentDetails. Later pages (start 25, 50,
        // ...) read the stored value, so every page of one run uses the same cutoff even after
        // earlier pages have written newer records.
        if (start == 0) {
            String lastUpdatedOn = AppUtils.getLatestFieldValue("incidentDetails", "updated_on");
            // An empty lookup clears the stored cutoff, so later pages also fetch without one.
            Pref.getInstance().putString("last_updated_on", lastUpdatedOn);
            date = lastUpdatedOn;
        } else {
            date = Pref.getInstance().getString("last_updated_on");
        }
        JsonObject inputJsonObject = new JsonObject();
        // An explicit _id means a fetch of one incident. Facility and event come from the input
        // data and are encrypted here, and no last_updated_on cutoff is sent.
        if (!TextUtils.isEmpty(incidentID)) {
            inputJsonObject.addProperty("facility_id", StringSanitizer.encrypt(facilityId));
            inputJsonObject.addProperty("event_id", StringSanitizer.encrypt(eventId));

            inputJsonObject.addProperty("_id", incidentID);
            inputJsonObject.addProperty("system_mode", eventMode);
            mIsNotificationsArrived = !isFetchSingleIncident;
        } else {
            inputJsonObject.addProperty("system_mode", Pref.getInstance().getEventMode());
            inputJsonObject.addProperty("facility_id", Pref.getInstance().getSelectedFacilityID());
            inputJsonObject.addProperty("event_id", StringSanitizer.encrypt(Pref.getInstance().getSelectedEventID()));
            inputJsonObject.addProperty("last_updated_on", date);
            mIsNotificationsArrived = false;
        }
        inputJsonObject.addProperty("is_internal_api", 1);
        inputJsonObject.addProperty("start", start);
        // Must match the recordsCount == 25 check in onWorkCompleted; if one changes without the
        // other, paging stops early or runs one page too many.
        inputJsonObject.addProperty("limit", 25);
        inputJsonObject.addProperty("show_pending_status", 1);
        return inputJsonObject;
    }

    /**
     * this function used during data parsing
     *
     * @param data
     * @return
     */
    @Override
    public Reader getReader(String data) {
        // Both getBytes and InputStreamReader use the platform default charset, so the text reads
        // back unchanged.
        return new InputStreamReader(new ByteArrayInputStream(data.getBytes()));
    }

    /**
     * This function return the success and failure response of api
     * It performs success and failure operation
     *
     * @param isSuccess true represents success, false represents failures
     * @param response  json response
     */
    @Override
    public void onWorkCompleted(boolean isSuccess, JSONObject response) {
        try {
            // Only a successful response with status_code 200 is processed. Anything else goes
            // straight to the finally broadcasts.
            if (isSuccess && response != null) {
                if (response.has("status_code")) {
                    if (response.getInt("status_code") == 200) {
                        JSONArray responseData = response.getJSONArray("data");
                        // Counted before parsing, so records that later fail inside parseJson,
                        // where exceptions are caught, still count toward the full-page check.
                        recordsCount = responseData.length();
                        for (int i = 0; i < responseData.length(); i++) {
                            JSONObject jsonobject = responseData.getJSONObject(i);
                            // Each record is turned back into text, decrypted, then parsed. If
                            // decryptPrimaryKeys cannot read the record, it returns the text
                            // unchanged.
                            String encryptedString = decryptPrimaryKeys(jsonobject.toString());
                            parseJson(getReader(encryptedString), IncidentDetails.class);
                        }
                        // Clear old incidents, then request the next page and start the media sync
                        IncidentDao.clearOldIncidents().observeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisposableSingleObserver<Integer>() {

                            @Override
                            public void onError(Throwable e) {
                                // A full page suggests more records, so another worker is queued
                                // with start + 25 (0 gives 25, 25 gives 50), and paging stops at a
                                // page of fewer than 25. The new input carries no _id, so that
                                // page's getJson takes the delta path and reads the stored
                                // last_updated_on cutoff. This runs whether or not clearing old
                                // incidents failed.
                                if (recordsCount == 25) {
                                    int start = getInputData().getInt("start", 0);
                                    start = start + 25;
                                    Map<String, Object> inputValues = new HashMap<>();
                                    inputValues.put("url", "Incident");
                                    inputValues.put("request_type", 1);
                                    inputValues.put("input_data_type", "input_data_type_json_object");
                                    inputValues.put("start", start);
                                    androidx.work.Data inputData = new androidx.work.Data(inputValues);
                                    androidx.work.Data.toByteArrayInternal(inputData);
                                    SyncServiceController.getInstance().enqueueWorker(GetIncidentWorker.class,
                                            inputData, "updateIncidents");
                                }

                                // Media sync is touched only while no data sync runs. If
                                // ServiceDownloadManger is already running, a local broadcast with
                                // incident_unique_id and a START_MEDIA_SYNC_EVENT on the event bus
                                // are sent; otherwise the service is started with that id.
                                if (!SyncServiceController.getInstance().isSyncInProgress()) {
                                    String incidentUniqueID = getInputData().getString("incident_unique_id");
                                    if (SyncServiceController.getInstance().isServiceRunning(getApplicationContext(), ServiceDownloadManger.class)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("incident_unique_id", incidentUniqueID);
                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        RxEventBus.instance.eventSubject.onNext("START_MEDIA_SYNC_EVENT");
                                    } else {
                                        SyncServiceController.getInstance().startMediaSyncService(getApplicationContext(), incidentUniqueID);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Integer integer) {
                                // Same steps as onError; the emitted count is not used.
                                if (recordsCount == 25) {
                                    int start = getInputData().getInt("start", 0);
                                    start = start + 25;
                                    Map<String, Object> inputValues = new HashMap<>();
                                    inputValues.put("url", "Incident");
                                    inputValues.put("request_type", 1);
                                    inputValues.put("input_data_type", "input_data_type_json_object");
                                    inputValues.put("start", start);
                                    androidx.work.Data inputData = new androidx.work.Data(inputValues);
                                    androidx.work.Data.toByteArrayInternal(inputData);
                                    SyncServiceController.getInstance().enqueueWorker(GetIncidentWorker.class,
                                            inputData, "updateIncidents");
                                }
                                if (!SyncServiceController.getInstance().isSyncInProgress()) {
                                    String incidentUniqueID = getInputData().getString("incident_unique_id");
                                    if (SyncServiceController.getInstance().isServiceRunning(getApplicationContext(), ServiceDownloadManger.class)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("incident_unique_id", incidentUniqueID);
                                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        RxEventBus.instance.eventSubject.onNext("START_MEDIA_SYNC_EVENT");
                                    } else {
                                        SyncServiceController.getInstance().startMediaSyncService(getApplicationContext(), incidentUniqueID);
                                    }
                                }

                            }
                        });

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after parsing, even on a JSONException or a non-200 status, so some screen is
            // told to refresh. The checks go in order: a single-incident fetch first, then a
            // notification fetch, then both queue refreshes. Because the clear-old-incidents
            // callbacks arrive later on the main thread, these broadcasts can go out before the
            // next page is queued.
            Intent singleIncidentIntent;
            if (isFetchSingleIncident) {
                singleIncidentIntent = new Intent("action_fetch_single_incident_data");
                singleIncidentIntent.putExtra("INCIDENT_LOCAL_DOCUMENT_ID", incidentLocalDocumentId);
                getApplicationContext().sendBroadcast(singleIncidentIntent);
            } else if (mIsNotificationsArrived) {
                getApplicationContext().sendBroadcast(new Intent("NOTIFICATION_WORK_REQUEST_TAG"));
            } else {
                getApplicationContext().sendBroadcast(new Intent("REFRESH_INCIDENT_QUEUE_EVENT"));
                getApplicationContext().sendBroadcast(new Intent("REFRESH_TRACKPAD_INCIDENT_QUEUE"));
            }
        }
    }

    /**
     * Parses one incident and saves it to the local database
     *
     * @param reader incident json
     * @param tClass class to parse the incident into
     * @param <E>
     */
    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    public <E extends BaseDocument> void parseJson(final Reader reader, final Class<?> tClass) {

        final Database database = CouchDataBaseManager.getInstance().getDatabase();
        try {
            // The lookup, save and mapping update for one incident all run inside one database
            // batch.
            CouchDataBaseManager.getInstance().getDatabase().inBatch(() -> {
                try {
                    JsonParser jsonParser = new JsonFactory().createParser(reader);
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The reader is closed once parsing ends. Unknown JSON fields are ignored and
                    // empty strings become null objects, so extra server fields do not fail the
                    // parse.
                    objectMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
                    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                    jsonParser.setCodec(objectMapper);
                    jsonParser.nextToken();

                    Expression select = Expression.property("documentType").equalTo(Expression.string("incidentDetails"));
                    try {
                        // Converting to the model class and back to a map keeps only the
                        // properties the model knows, written in the mapper's form.
                        BaseDocument baseDocument = (BaseDocument) jsonParser.readValueAs(tClass);
                        HashMap<String, Object> document = objectMapper.convertValue(baseDocument, HashMap.class);
                        Integer status = (Integer) document.get("status");
                        // Status 4 stores is_pending as 1, and any other status stores 0; for
                        // example, status 2 gives is_pending 0.
                        if (status == 4) {
                            document.put("is_pending", 1);
                        } else {
                            document.put("is_pending", 0);
                        }

                        String parsedIncidentId = (String) (document.get("incident_id"));
                        Document docs = null;
                        // Finds local incidentDetails documents with the same incident_id. Matches
                        // whose incident_unique_id contains "draft" are skipped, and if several
                        // other matches exist, the last one read is used.
                        Query query = QueryBuilder.select(SelectResult.expression(Meta.id),
                                SelectResult.expression(Expression.property("incident_unique_id"))).from(DataSource
                                .database(database)).where(select.and(Expression.string(parsedIncidentId).equalTo(Expression.property("incident_id"))));
                        ResultSet rs = query.execute();
                        for (com.couchbase.lite.Result result : rs) {
                            if (!result.getString("incident_unique_id").contains("draft")) {
                                docs = database.getDocument(result.getString(0));
                            }
                        }
                        // Keyed by the parsed document's id and saved only when no local match was
                        // found.
                        MutableDocument mutableDoc = new MutableDocument(baseDocument.getDocumentId());
                        // With a local copy, server data is written over it only when its is_sync
                        // is "0"; otherwise nothing is saved. The return leaves the batch block,
                        // so updateAPIncidentId is not reached on this path.
                        if (docs != null) {

                            MutableDocument updateDoc = docs.toMutable();
                            Object isSync = docs.toMap().get("is_sync");
                            if (isSync.equals("0")) {
                                // These fields come from the local copy, not the server: the
                                // unique id, the list of unsynced media and both sync flags.
                                document.put("incident_unique_id", docs.toMap().get("incident_unique_id"));
                                document.put("un_sync_media_list", docs.toMap().get("un_sync_media_list"));
                                document.put("is_sync", docs.toMap().get("is_sync"));
                                document.put("is_media_sync", docs.toMap().get("is_media_sync"));
                                try {
                                    // form_order lists the encrypted formId of each forms entry in
                                    // map order. If forms is absent or has another shape, the
                                    // exception is caught and form_order is left out.
                                    ArrayList<String> orderedFormList = new ArrayList<>();
                                    for (Map.Entry entry : ((LinkedHashMap<String, Object>) document.get("forms")).entrySet()) {
                                        LinkedHashMap<String, Object> attributes = (LinkedHashMap<String, Object>) entry.getValue();
                                        orderedFormList.add(StringSanitizer.encrypt(String.valueOf(attributes.get("formId"))));
                                    }
                                    document.put("form_order", orderedFormList);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                // A local is_draft of 2 is kept; any other local value gives way
                                // to the server's value.
                                long isDraftNum = (long) docs.toMap().get("is_draft");


                                if (2L == isDraftNum) {
                                    document.put("is_draft", isDraftNum);
                                }
                                // Notification-driven fetches store updated_on blank instead of
                                // the server value.
                                if (mIsNotificationsArrived) {
                                    document.put("updated_on", "");
                                }
                                updateDoc.setData(document);
                                database.save(updateDoc);
                            }
                            return;
                        } else {
                            // A new incident starts with is_media_sync "0".
                            if (mIsNotificationsArrived) {
                                document.put("updated_on", "");
                            }
                            document.put("is_media_sync", "0");
                            try {
                                ArrayList<String> orderedFormList = new ArrayList<>();
                                for (Map.Entry entry : ((LinkedHashMap<String, Object>) document.get("forms")).entrySet()) {
                                    LinkedHashMap<String, Object> attributes = (LinkedHashMap<String, Object>) entry.getValue();
                                    orderedFormList.add(StringSanitizer.encrypt(String.valueOf(attributes.get("formId"))));
                                }
                                document.put("form_order", orderedFormList);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            mutableDoc.setData(document);
                            database.save(mutableDoc);
                        }

                        // Reached only for newly created documents. Any failure while parsing or
                        // saving this record is caught below, and the other records still go on.
                        updateAPIncidentId(database, parsedIncidentId, document);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypt all the values that are present in primary keys
     *
     * @param json Encrypted string
     * @return a decrypted string after replacing all encypted ids
     */
    private String decryptPrimaryKeys(String json) {

        // Each top-level id is replaced by the decrypted first match that findPath finds in the
        // node or its descendants, so a nested field of the same name is used when the top level
        // lacks one. Casting to ObjectNode requires the record to be a JSON object.
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode rootNode = mapper.readTree(getReader(json));

            ((ObjectNode) rootNode).put("_id", StringSanitizer.decrypt(rootNode.findPath("_id").asText()));

            ((ObjectNode) rootNode).put("facility_id", StringSanitizer.decrypt(rootNode.findPath("facility_id").asText()));

            ((ObjectNode) rootNode).put("incident_type_id", StringSanitizer.decrypt(rootNode.findPath("incident_type_id").asText()));

            ((ObjectNode) rootNode).put("event_id", StringSanitizer.decrypt(rootNode.findPath("event_id").asText()));

            ((ObjectNode) rootNode).put("event_type_id", StringSanitizer.decrypt(rootNode.findPath("event_type_id").asText()));

            ((ObjectNode) rootNode).put("department_id", StringSanitizer.decrypt(rootNode.findPath("department_id").asText()));

            ((ObjectNode) rootNode).put("incident_id", StringSanitizer.decrypt(rootNode.findPath("incident_id").asText()));

            // If forms/primary_form/formData is absent, at returns a missing node on which get
            // yields null, so the helpers below change nothing.
            JsonNode node = rootNode.at("/forms/primary_form/formData");

            decryptInnerValues("priority", node);

            decryptInnerValues("event_marker", node);

            decryptAssignedToInnerValues("assigned_to", node);

            decryptInnerValues("location", node);

            decryptInnerValues("section", node);

            decryptInnerValues("reported_via", node);

            decryptInnerValues("department_reporting", node);

            decryptInnerValues("handled_dispatched_by", node);

            decryptInnerValues("resolution", node);

            decryptInnerValues("user_details", node.get("assigned_to"));

            decryptDocumentType(node);

            // Pretty printing only affects layout; the text is parsed again by parseJson.
            Object json1 =
                    mapper.writerWithDefaultPrettyPrinter().writeValueAsString(rootNode);

            return json1.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a read failure the record goes to parseJson with its ids still encrypted.
        return json;
    }

    /**
     * For an array under key, each element's id is decrypted, then the method recurses into that
     * element's user_details array. An element without an id throws a NullPointerException, which
     * is caught here and ends the remaining elements.
     */
    private void decryptAssignedToInnerValues(String key, JsonNode rootNode) {
        try {
            JsonNode assignedToValues = rootNode.get(key);
            if (assignedToValues != null) {
                if (assignedToValues.isArray()) {
                    for (JsonNode node : assignedToValues) {
                        ((ObjectNode) node).put("id", StringSanitizer.decrypt(node.get("id").asText()));
                        decryptAssignedToInnerValues("user_details", node);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypt all the ids present int the document type key in an incident node
     *
     * @param node document to decrypt document_type ids in
     */
    private void decryptDocumentType(JsonNode node) {
        // For every array field of formData, document_type_id is decrypted in each element. The
        // first element with no document_type_id ends that array's loop, so any later elements
        // keep their values.
        Iterator<Map.Entry<String, JsonNode>> iterator = node.fields();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonNode> next = iterator.next();
            if (next.getValue().isArray()) {
                for (JsonNode n : next.getValue()) {
                    if (!n.findPath("document_type_id").isMissingNode()) {
                        ((ObjectNode) n).put("document_type_id", StringSanitizer.decrypt(n.findPath("document_type_id").asText()));
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike the assigned_to variant, this uses findPath, so the id may come from a nested field.
     * Values under key that are not arrays are left as they are.
     */
    private void decryptInnerValues(String key, JsonNode rootNode) {
        try {
            JsonNode values = rootNode.get(key);
            if (values != null) {
                if (values.isArray()) {
                    for (JsonNode node : values) {
                        ((ObjectNode) node).put("id", StringSanitizer.decrypt(node.findPath("id").asText()));
                    }
                }
            }
        } catch (NullPointerException e) {
            // nothing to decrypt
        }
    }

    /**
     * Copies the incident unique id to the associated person mappings of the incident
     */
    private void updateAPIncidentId(Database database, String parsedIncidentId, HashMap document) {
        // Sets incident_unique_id on every associated-person mapping with the same incident_id.
        // String.valueOf stores "null" when document has no incident_unique_id.
        Expression select = Expression.property("documentType").
                equalTo(Expression.string(IncidentAssociatedPersonMapping.DOCUMENT_TYPE));
        String columnName = "incident_associated_person_unique_id";
        Query query = QueryBuilder.select(SelectResult.expression(Meta.id),
                SelectResult.expression(Expression.property(columnName))).from(DataSource
                .database(database)).where(select.and(
                Expression.string(parsedIncidentId).equalTo(Expression.property("incident_id")))
        );
        try {
            for (com.couchbase.lite.Result result : query.execute()) {

                String id = result.getString("id");
                Document apDoc = database.getDocument(id);
                MutableDocument mutableDoc = apDoc.toMutable();
                mutableDoc.setString("incident_unique_id", String.valueOf(document.get("incident_unique_id")));
                database.save(mutableDoc);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }
}
