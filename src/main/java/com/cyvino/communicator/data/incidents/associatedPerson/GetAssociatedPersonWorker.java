/*
 * Fetches associated-person records and their incident mappings from the server in pages of 25,
 * decrypts their id fields, and upserts them into the local Couchbase Lite database. getJson
 * builds each request from the worker's input data and a stored updated-on watermark.
 * onWorkCompleted stores every "associated_person" record and every "ims_inc_associated_person"
 * mapping, then enqueues either the next page of this worker or a GetIncidentWorker. Each record
 * is first rewritten as a Jackson tree with decrypted ids, then bound to a model class and merged
 * into any matching local non-draft document. onWorkCompleted forwards the ids that getJson stored
 * in fields.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.WorkerParameters;

import androidx.work.Data;
import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.sync.SyncServiceController;
import com.google.gson.JsonObject;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.incidents.GetIncidentWorker;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.workmanager.AppWorker;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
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

public class GetAssociatedPersonWorker extends AppWorker {
    /**
     * Static, so one value is shared by every instance of this worker class; getJson assigns it
     * and onWorkCompleted copies it into the follow-up worker's input.
     */
    private static String mIncidentId;
    private static String mFacilityId;
    private static String mEventId;
    /**
     * Per-instance fields filled by getJson; onWorkCompleted passes them unchanged to whichever
     * worker it enqueues next.
     */
    private int mEventMode;
    private Boolean isFetchSingleIncident = false;
    private String incidentLocalDocumentId = "";

    public GetAssociatedPersonWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Reads the worker input into the fields above and builds the request body: ids, the
     * updated-on watermark, the page offset and a fixed page size of 25.
     */
    @Override
    public JsonObject getJson() {

        // Page offset: 0 for the first page, then 25, 50 and so on as onWorkCompleted re-enqueues
        // this worker.
        int startLimit = getInputData().getInt("start", 0);

        // Get incident Id
        mIncidentId = getInputData().getString("_id");
        // The worker's input Data returns null for an absent key, so these fields may hold null;
        // with no "_id" the request falls back to the selected facility and event below.
        mFacilityId = getInputData().getString("facility_id");
        mEventId = getInputData().getString("event_id");
        mEventMode = getInputData().getInt("event_mode", 0);
        // These two values are not part of the request body; they are only carried into the next
        // worker's input.
        isFetchSingleIncident = getInputData().getBoolean("FETCH_SINGLE_INCIDENT", false);
        incidentLocalDocumentId = getInputData().getString("INCIDENT_LOCAL_DOCUMENT_ID");

        String lastUpdatedOn;

        // Only the first page refreshes the watermark from the local mapping documents' updated_on
        // and saves it in Pref; later pages reread the saved value, so every page of one pass
        // sends the same timestamp. If the local lookup is empty, the last saved value is reused.
        if (startLimit == 0) {
            lastUpdatedOn = AppUtils.getLatestFieldValue(IncidentAssociatedPersonMapping.DOCUMENT_TYPE, "updated_on");
            if (!TextUtils.isEmpty(lastUpdatedOn)) {
                Pref.getInstance().setAPLastUpdatedOnDate(lastUpdatedOn);
            } else {
                lastUpdatedOn = Pref.getInstance().getAPLastUpdatedOnDate();
            }
        } else {
            lastUpdatedOn = Pref.getInstance().getAPLastUpdatedOnDate();
        }

        JsonObject inputJsonObject = new JsonObject();
        // Without an incident id the request covers the facility and event selected in Pref; the
        // facility id is sent as stored while the event id is encrypted. With an incident id, all
        // three ids come from the input and are encrypted.
        if (TextUtils.isEmpty(mIncidentId)) {
            inputJsonObject.addProperty("facility_id", Pref.getInstance().getSelectedFacilityID());
            inputJsonObject.addProperty("event_id", StringSanitizer.encrypt(Pref.getInstance().getSelectedEventID()));
        } else {
            inputJsonObject.addProperty("facility_id", StringSanitizer.encrypt(mFacilityId));
            inputJsonObject.addProperty("event_id", StringSanitizer.encrypt(mEventId));
            inputJsonObject.addProperty("_id", StringSanitizer.encrypt(mIncidentId));
        }

        // Send last updated on date
        inputJsonObject.addProperty("last_updated_on", lastUpdatedOn);

        // Send start limit
        inputJsonObject.addProperty("start", startLimit);

        // Send limit
        inputJsonObject.addProperty("limit", 25);

        String logMessage = "GetAssociatedPersonWorker -> inputJsonObject :: " + inputJsonObject;

        return inputJsonObject;
    }

    /**
     * Wraps the string's bytes, in the platform default charset, in a reader; used for both the
     * decryption step and the model binding.
     */
    @Override
    public Reader getReader(String encReponse) {
        return new InputStreamReader(new ByteArrayInputStream(encReponse.getBytes()));
    }

    /**
     * Handles one page of the response; every step runs only for a completed call with a
     * status_code of 200, otherwise nothing is stored and no further worker is enqueued.
     */
    @Override
    public void onWorkCompleted(boolean isCompleted, JSONObject response) {
        try {
            if (isCompleted && response != null) {
                String logMessage = "GetAssociatedPersonWorker -> response :: " + response;

                if (response.has("status_code")) {
                    int statusCode = response.getInt("status_code");

                    if (statusCode == 200) {

                        // getJSONObject and getJSONArray throw JSONException when the key is
                        // missing, which ends the whole method through the catch at the bottom.
                        JSONObject data = response.getJSONObject("data");
                        JSONArray dataArray = data.getJSONArray("associated_person");

                        // Only the size of the associated_person array decides below whether
                        // another page is requested; the mapping array's size plays no part.
                        int limit = dataArray.length();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            // Each record is decrypted into a new JSON string and then re-read
                            // from that string when it is bound and saved.
                            String decResponse = decryptAPPrimaryKeys(dataObj.toString());
                            {
                                parseAssociatedPersonJson(getReader(decResponse));
                            }
                        }

                        dataArray = data.getJSONArray("ims_inc_associated_person");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            // getString throws when the key is absent, and a JSON null comes back
                            // as the text "null"; mappings whose incident_id is empty or "null"
                            // are skipped and not stored.
                            String parentInc = dataObj.getString("incident_id");
                            if (!TextUtils.equals("null", parentInc) && !TextUtils.isEmpty(parentInc)) {
                                String decResponse = decryptAPMappingPrimaryKeys(dataObj.toString());
                                {
                                    parseAssociatedPersonMappingJson(getReader(decResponse));
                                }
                            }
                        }

                        // A full page of 25 means more may follow, so this worker is enqueued
                        // again with start advanced by 25, e.g. 0 then 25 then 50; a shorter page
                        // ends paging and hands over to GetIncidentWorker with start 0.
                        if (limit == 25) {
                            int startLimit = getInputData().getInt("start", 0) + 25;
                            // The "_id", "facility_id", "event_id", "event_mode" and "start" keys
                            // are the ones getJson reads back; "url", "request_type" and
                            // "input_data_type" are not read anywhere in this class.
                            Map inputData = new HashMap();
                            inputData.put("url", "incidentAssociatedPersonOfEvent");
                            inputData.put("request_type", 1);
                            inputData.put("input_data_type", "input_data_type_json_object");
                            inputData.put("_id", mIncidentId);
                            inputData.put("facility_id", mFacilityId);
                            inputData.put("event_id", mEventId);
                            inputData.put("event_mode", mEventMode);
                            inputData.put("FETCH_SINGLE_INCIDENT", isFetchSingleIncident.booleanValue());
                            inputData.put("INCIDENT_LOCAL_DOCUMENT_ID", incidentLocalDocumentId);
                            inputData.put("start", startLimit);

                            Data workInputData = new Data(inputData);
                            Data.toByteArrayInternal(workInputData);

                            SyncServiceController.getInstance().enqueueWorker(GetAssociatedPersonWorker.class
                                    , workInputData, "updateAssociatedPerson");

                        } else {
                            Map inputData = new HashMap();
                            inputData.put("url", "Incident");
                            inputData.put("request_type", 1);
                            inputData.put("input_data_type", "input_data_type_json_object");
                            inputData.put("start", 0);
                            inputData.put("_id", mIncidentId);
                            inputData.put("facility_id", mFacilityId);
                            inputData.put("event_id", mEventId);
                            inputData.put("event_mode", mEventMode);
                            inputData.put("FETCH_SINGLE_INCIDENT", isFetchSingleIncident.booleanValue());
                            inputData.put("INCIDENT_LOCAL_DOCUMENT_ID", incidentLocalDocumentId);


                            Data workInputData = new Data(inputData);
                            Data.toByteArrayInternal(workInputData);

                            // Event-wide syncs keep the "updateIncidents" tag, while a
                            // single-incident fetch uses the notification tag.
                            String workRequestTag = TextUtils.isEmpty(mIncidentId) ?
                                    "updateIncidents" : "NOTIFICATION_WORK_REQUEST_TAG";

                            SyncServiceController.getInstance().enqueueWorker(GetIncidentWorker.class
                                    , workInputData, workRequestTag);
                        }
                    }
                }
            }
        } catch (JSONException je) {
            // A JSONException stops the page part-way: records already saved stay in the database
            // and no follow-up worker is enqueued.
            je.printStackTrace();
        }
    }

    /**
     * Returns the record as JSON with associated_person_id and account_id decrypted, the by-ids
     * decrypted only when non-empty (else ""), nested list ids decrypted, and default dropdown ids
     * turned into numbers. On an IOException the input text is returned unchanged.
     */
    private String decryptAPPrimaryKeys(String apEncJson) {
        ObjectMapper mapper = new ObjectMapper();
        String apJson = apEncJson;
        try {
            // findPath returns the first match in a depth-first walk of the tree, or a MissingNode
            // whose asText is "" when there is none.
            JsonNode actualObj = mapper.readTree(getReader(apEncJson));

            // Decrypt primary key
            ((ObjectNode) actualObj).put("associated_person_id", StringSanitizer.decrypt(actualObj.findPath("associated_person_id").asText()));
            ((ObjectNode) actualObj).put("updated_by_id", !TextUtils.isEmpty(actualObj.findPath("updated_by_id").asText())?
                    StringSanitizer.decrypt(actualObj.findPath("updated_by_id").asText()): "");
            ((ObjectNode) actualObj).put("created_by_id", !TextUtils.isEmpty(actualObj.findPath("created_by_id").asText())?
                    StringSanitizer.decrypt(actualObj.findPath("created_by_id").asText()) : "");
            ((ObjectNode) actualObj).put("account_id", StringSanitizer.decrypt(actualObj.findPath("account_id").asText()));

            // Decrypt primary key for inner value
            decryptAPInnerValues(actualObj.findValue("facility"));
            // findValue returns the first node with that name anywhere in the tree, or null, which
            // decryptAPInnerValues skips.
            decryptAPInnerValues(actualObj.findValue("guest_type"));
            decryptAPInnerValues(actualObj.findValue("location"));
            decryptAPInnerValues(actualObj.findValue("section"));

            // These ids end up as long values rather than strings, so the stored documents hold
            // numbers for them.
            decryptDefaultDropdownAPInnerValues(actualObj.findValue("hair_color"));
            decryptDefaultDropdownAPInnerValues(actualObj.findValue("eye_color"));
            decryptDefaultDropdownAPInnerValues(actualObj.findValue("gender"));
            decryptDefaultDropdownAPInnerValues(actualObj.findValue("country"));

            // Pretty printing only adds whitespace, which the later parser ignores.
            apJson = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(actualObj);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apJson;
    }

    /**
     * Same approach for a mapping record: six key ids are decrypted unconditionally, the two
     * by-ids only when non-empty, then the dropdown ids and document_type_id values inside
     * formData. On an IOException the input text is returned unchanged.
     */
    private String decryptAPMappingPrimaryKeys(String apEncJson) {
        ObjectMapper mapper = new ObjectMapper();
        String apJson = apEncJson;
        try {
            JsonNode actualObj = mapper.readTree(getReader(apEncJson));

            // Decrypt primary key
            ((ObjectNode) actualObj).put("associated_person_id"
                    , StringSanitizer.decrypt(actualObj.findPath("associated_person_id").asText()));
            ((ObjectNode) actualObj).put("incident_associated_person_id"
                    , StringSanitizer.decrypt(actualObj.findPath("incident_associated_person_id").asText()));
            ((ObjectNode) actualObj).put("incident_form_id"
                    , StringSanitizer.decrypt(actualObj.findPath("incident_form_id").asText()));
            ((ObjectNode) actualObj).put("incident_id", StringSanitizer.decrypt(actualObj.findPath("incident_id").asText()));
            ((ObjectNode) actualObj).put("event_id", StringSanitizer.decrypt(actualObj.findPath("event_id").asText()));
            ((ObjectNode) actualObj).put("facility_id", StringSanitizer.decrypt(actualObj.findPath("facility_id").asText()));

            ((ObjectNode) actualObj).put("account_id", StringSanitizer.decrypt(actualObj.findPath("account_id").asText()));
            ((ObjectNode) actualObj).put("updated_by_id", !TextUtils.isEmpty(actualObj.findPath("updated_by_id").asText())?
                    StringSanitizer.decrypt(actualObj.findPath("updated_by_id").asText()): "");
            ((ObjectNode) actualObj).put("created_by_id", !TextUtils.isEmpty(actualObj.findPath("created_by_id").asText())?
                    StringSanitizer.decrypt(actualObj.findPath("created_by_id").asText()) : "");

            // at returns a MissingNode, not null, when formData is absent; get on it yields null
            // and fields() is empty, so the steps below then change nothing.
            JsonNode formJsonNode = actualObj.at("/formData");

            // Decrypt the ids of the dropdown values in the form data
            decryptAPMappingInnerValues("inc_asso_location", formJsonNode);
            decryptAPMappingInnerValues("inc_asso_section", formJsonNode);
            decryptAPMappingInnerValues("inc_asso_resolution", formJsonNode);
            decryptAPMappingInnerValues("inc_asso_guest_type", formJsonNode);

            decryptDocumentType(formJsonNode);

            apJson = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(actualObj);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apJson;
    }

    /**
     * Decrypts the "id" of each element of the given node; a NullPointerException ends the loop,
     * leaving any later elements with their encrypted ids.
     */
    private void decryptAPInnerValues(JsonNode subJsonNode) {
        if (subJsonNode != null) {
            try {
                for (JsonNode fieldItem : subJsonNode) {
                    ((ObjectNode) fieldItem).put("id", StringSanitizer.decrypt(fieldItem.findPath("id").asText()));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an array stored under fieldName is processed; a missing field gives null from get and
     * is skipped.
     */
    private void decryptAPMappingInnerValues(String fieldName, JsonNode formJsonNode) {
        try {
            // Dropdown values stored under the given field name
            JsonNode dropdownDataJsonNode = formJsonNode.get(fieldName);
            if (dropdownDataJsonNode != null && dropdownDataJsonNode.isArray()) {
                for (final JsonNode objNode : dropdownDataJsonNode) {
                    ((ObjectNode) objNode).put("id", StringSanitizer.decrypt(objNode.findPath("id").asText()));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like decryptAPInnerValues but parses the decrypted id as a long; any failure, such as a
     * NumberFormatException, ends the loop and leaves the rest of that node encrypted.
     */
    private void decryptDefaultDropdownAPInnerValues(JsonNode subJsonNode) {
        if (subJsonNode != null) {
            try {
                for (JsonNode fieldItem : subJsonNode) {
                    ((ObjectNode) fieldItem).put("id", Long.parseLong(StringSanitizer.decrypt(fieldItem.findPath("id").asText())));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one decrypted mapping to IncidentAssociatedPersonMapping, converts it to a map, adds
     * local unique ids of the person and incident, then merges it into the existing mapping
     * document or creates a new one.
     */
    private <E extends BaseDocument> void parseAssociatedPersonMappingJson(Reader reader) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        JsonParser parser;
        try {
            parser = new JsonFactory().createParser(reader);
            ObjectMapper mapper = new ObjectMapper();
            // The source reader is closed with the parser, unknown JSON fields are ignored, and
            // empty strings bind as null for object-typed properties.
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            parser.setCodec(mapper);
            // Moves the parser onto the record's opening token so readValueAs binds the whole
            // object.
            parser.nextToken();

            Expression documentType = Expression.property("documentType")
                    .equalTo(Expression.string(IncidentAssociatedPersonMapping.DOCUMENT_TYPE));

            Expression apDocumentType = Expression.property("documentType")
                    .equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE));

            Expression incidentDocType = Expression.property("documentType")
                    .equalTo(Expression.string("incidentDetails"));
            try {
                IncidentAssociatedPersonMapping incidentAssociatedPersonMapping = parser.readValueAs(IncidentAssociatedPersonMapping.class);

                // Convert class to map
                HashMap<String, Object> docMap = mapper.convertValue(incidentAssociatedPersonMapping, HashMap.class);

                // A value that is not a String throws ClassCastException here, which the catch
                // below turns into skipping this record.
                String incId = (String) docMap.get("incident_associated_person_id");
                String associatedPersonId = (String) docMap.get("associated_person_id");
                String incidentId = (String) docMap.get("incident_id");

                //Getting unique id of associated person from associated person table and put that on incidentAssociatedPersonMapping
                ResultSet results = QueryBuilder.select(SelectResult.expression(Expression.property("assoc_unique_id")))
                        .from(DataSource.database(database))
                        .where(apDocumentType.and(Expression.string(associatedPersonId).equalTo(Expression.property("associated_person_id"))))
                        .execute();

                // When several person documents match, the last row's value is kept; with no match
                // docMap keeps whatever the converted model held.
                for (com.couchbase.lite.Result result : results) {
                    docMap.put("assoc_unique_id", result.getString("assoc_unique_id"));
                }

                // Getting unique id of the incident from the incident table
                results = QueryBuilder.select(SelectResult.expression(Expression.property("incident_unique_id")))
                        .from(DataSource.database(database))
                        .where(incidentDocType.and(Expression.string(incidentId)
                                .equalTo(Expression.property("incident_id"))))
                        .execute();

                // Same rule for the incident: the last matching incidentDetails row supplies
                // incident_unique_id.
                for (com.couchbase.lite.Result result : results) {
                    docMap.put("incident_unique_id", result.getString("incident_unique_id"));
                }

                results = QueryBuilder.select(SelectResult.expression(Meta.id),
                        SelectResult.expression(Expression.property("incident_associated_person_id")),
                        SelectResult.expression(Expression.property("incident_id"))
                        , SelectResult.expression(Expression.property("incident_associated_person_unique_id"))
                )
                        .from(DataSource.database(database))
                        .where(documentType.and(Expression.string(incId).equalTo(Expression.property("incident_associated_person_id"))))
                        .execute();
                // The chosen document is the last row matching both the mapping id and incident id
                // whose unique id does not contain "draft"; a row lacking that unique id throws
                // NullPointerException and the record is skipped.
                Document doc = null;
                for (com.couchbase.lite.Result result : results) {
                    if (TextUtils.equals(incId, result.getString("incident_associated_person_id"))
                            && TextUtils.equals(incidentId, result.getString("incident_id"))
                            && !result.getString("incident_associated_person_unique_id").contains("draft")
                            ) {
                        doc = database.getDocument(result.getString(0));
                    }
                }
                MutableDocument mutableDoc = null;
                if (doc != null) {
                    // The local unique id replaces whatever the server copy carried, so the
                    // device-side identity of the mapping is kept.
                    docMap.put("incident_associated_person_unique_id", doc.toMap().get("incident_associated_person_unique_id"));

                    mutableDoc = doc.toMutable();
                    HashMap<String, Object> mutableDocMap = (HashMap) mutableDoc.toMap();
                    // setData below replaces all document content, so the local list of un-synced
                    // media is copied over to survive the update.
                    docMap.put("un_sync_ap_inc_media", mutableDocMap.get("un_sync_ap_inc_media"));

                    // A missing is_draft fails on unboxing and skips the record; a present value
                    // is read as a long.
                    long isDraft = (long) doc.toMap().get("is_draft");

                    // Keep the local draft state when it is 2
                    if (2L == isDraft) {
                        docMap.put("is_draft", isDraft);
                    }
                } else {
                    // No existing non-draft match, so a new document is created under the id the
                    // model supplies.
                    mutableDoc = new MutableDocument(incidentAssociatedPersonMapping.getDocumentId());
                }

                // The document's content becomes exactly docMap; local fields not copied into it
                // above are dropped.
                mutableDoc.setData(docMap);
                database.save(mutableDoc);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds one decrypted person record to AssociatedPersonDetails, converts it to a map and
     * merges it into the matching local non-draft document, or saves it under the model's document
     * id.
     */
    private <E extends BaseDocument> void parseAssociatedPersonJson(Reader reader) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        JsonParser parser;
        try {
            parser = new JsonFactory().createParser(reader);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            parser.setCodec(mapper);
            parser.nextToken();

            Expression s = Expression.property("documentType")
                    .equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE));

            try {
                AssociatedPersonDetails associatedPersonDetails = parser.readValueAs(AssociatedPersonDetails.class);

                // Convert class to map
                HashMap<String, Object> docMap = mapper.convertValue(associatedPersonDetails, HashMap.class);
                String assocId = (String) docMap.get("associated_person_id");
                String assocUniqueId = (String) docMap.get("assoc_unique_id");

                // Look up the existing associated person by id or unique id
                ResultSet results = QueryBuilder.select(SelectResult.expression(Meta.id),
                        SelectResult.expression(Expression.property("assoc_unique_id")))
                        .from(DataSource.database(database))
                        .where(s.and(Expression.string(assocId)
                                .equalTo(Expression.property("associated_person_id"))
                                .or(Expression.string(assocUniqueId)
                                        .equalTo(Expression.property("assoc_unique_id")))
                        ))
                        .execute();

                Document doc = null;
                for (com.couchbase.lite.Result result : results) {
                    // Rows whose unique id contains "draft" are never overwritten; among the
                    // others the last row wins, and a row with no unique id throws and skips the
                    // record.
                    if (!result.getString("assoc_unique_id").contains("draft")) {
                        doc = database.getDocument(result.getString(0));
                    }
                }

                // Starts as a new document with the model's id and is swapped for the existing one
                // when found, so an existing document keeps its own id.
                MutableDocument mutableDoc = new MutableDocument(associatedPersonDetails.getDocumentId());
                if (doc != null) {
                    mutableDoc = doc.toMutable();
                    HashMap<String, Object> docDataMap = (HashMap) mutableDoc.toMap();
                    // Keeps the local unique id and un-synced media, since setData replaces the
                    // whole content.
                    docMap.put("assoc_unique_id", doc.toMap().get("assoc_unique_id"));
                    docMap.put("un_sync_ap_media", docDataMap.get("un_sync_ap_media"));

                    // As in the mapping case, a missing is_draft skips the record and only the
                    // value 2 overrides the server's value.
                    long isDraft = (long) doc.toMap().get("is_draft");

                    // Keep the local draft state when it is 2
                    if (2L == isDraft) {
                        docMap.put("is_draft", isDraft);
                    }
                }
                // The saved content is exactly docMap, so any other local fields are dropped.
                mutableDoc.setData(docMap);
                database.save(mutableDoc);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each formData field holding an array, decrypts each element's document_type_id, writing
     * "" when it is empty; non-array fields are left alone.
     */
    private void decryptDocumentType(JsonNode formJsonNode) {
        Iterator<Map.Entry<String, JsonNode>> fieldsItr = formJsonNode.fields();
        while (fieldsItr.hasNext()) {
            Map.Entry<String, JsonNode> entry = fieldsItr.next();
            if (entry.getValue().isArray()) {
                for (JsonNode fieldItem : entry.getValue()) {
                    // findPath also finds a nested document_type_id, and the decrypted value is
                    // written at the element's top level.
                    if (!fieldItem.findPath("document_type_id").isMissingNode()) {
                        String documentTypeId = fieldItem.findPath("document_type_id").asText();
                        ((ObjectNode) fieldItem).put("document_type_id", !TextUtils.isEmpty(documentTypeId) ? StringSanitizer.decrypt(documentTypeId) : "");
                    } else {
                        // Stops only this array at the first element without the field: for
                        // [{document_type_id: a}, {name: b}, {document_type_id: c}] only a is
                        // decrypted, while later formData fields are still checked.
                        break;
                    }
                }
            }
        }
    }
}
