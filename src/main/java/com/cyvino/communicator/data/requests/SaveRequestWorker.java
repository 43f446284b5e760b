/*
 * Uploads one locally stored request and stores the server's copy back. getJson builds the request
 * body: it loads the document named by the input documentId, encrypts its ids, converts it to a
 * Gson object and strips local-only fields. onWorkCompleted takes a 200 or 201 reply and rebuilds
 * RequestDetails from its data. It then restores local-only values, decrypts the ids, overwrites
 * the same document, starts request syncing if idle and broadcasts a queue refresh. One
 * encrypt-or-decrypt routine serves both directions.
 */
package com.cyvino.communicator.data.requests;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.sync.SyncRequestWorkHelper;

import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.workmanager.AppWorker;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveRequestWorker extends AppWorker {

    public SaveRequestWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public JsonObject getJson() {
        // Returns null when documentId is empty or Jackson serialization fails. Unknown document
        // keys are ignored when mapping into RequestDetails.
        try {
            String documentId = getInputData().getString("documentId");
            if (!TextUtils.isEmpty(documentId)) {
                Database database = CouchDataBaseManager.getInstance().getDatabase();
                Document requestDocument = database.getDocument(documentId);
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                RequestDetails requestDetails = mapper.convertValue(requestDocument.toMap(), RequestDetails.class);
                // Encrypt ids
                encryptOrDecryptRequestDetailsFields(requestDetails, true);
                // Prepare Json Object
                String requestDetailsJson = mapper.writeValueAsString(mapper.convertValue(requestDetails, RequestDetails.class));
                // The object is written to a JSON string and reparsed with Gson so fields can be
                // removed and added by name. An empty string falls through to the null return.
                if (requestDetailsJson != null && !TextUtils.isEmpty(requestDetailsJson)) {
                    Reader reader = new StringReader(requestDetailsJson);
                    JsonElement jsonElement = com.google.gson.JsonParser.parseReader(reader);
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    removeUnnecessaryParams(jsonObject);
                    return jsonObject;
                }
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Reader getReader(String string) {
        // String.getBytes uses the platform default charset, and InputStreamReader reads the bytes
        // back with that same default.
        return new InputStreamReader(new ByteArrayInputStream(string.getBytes()));
    }

    // Method for removing unnecessary params
    private void removeUnnecessaryParams(JsonObject jsonObject) {
        // Drops local bookkeeping keys such as document type, sync flags and pending state, so
        // they are not part of the body.
        jsonObject.remove("documentType");
        jsonObject.remove("documentTypeId");
        jsonObject.remove("documentId");
        jsonObject.remove("idValue");
        jsonObject.remove("is_sync");
        jsonObject.remove("is_pending");
        jsonObject.remove("sync_status_date");
        // A missing request_id, or a JSON null whose toString is "null", is handled as having no
        // id, and request_id, request_no and updated_on are all removed. Otherwise request_no is
        // removed and the id is also sent encrypted as _id; for example, request_id "abc" gives
        // _id = encrypt("abc"). A stored string "null" prints with quotes and takes the else
        // branch.
        if (jsonObject.get("request_id") == null || (jsonObject.get("request_id").toString().equalsIgnoreCase("null"))) {
            jsonObject.remove("request_id");
            JsonElement jsonRequestNo = jsonObject.remove("request_no");
            jsonObject.remove("updated_on");
        } else {
            JsonElement jsonRequestNo = jsonObject.remove("request_no");
            jsonObject.addProperty("_id", StringSanitizer.encrypt(jsonObject.get("request_id").getAsString()));
        }
        // Every body, with or without an id, carries a fixed version label and COMMUNICATOR as
        // updated_from.
        jsonObject.addProperty("version", "android_1.9.7");
        jsonObject.addProperty("updated_from", "COMMUNICATOR");
        // The web-origin flag, form count, unsynced media list and draft flag are removed from the
        // body.
        jsonObject.remove("created_from_web");
        jsonObject.remove("form_count");
        jsonObject.remove("un_sync_media_list");
        jsonObject.remove("is_draft");
        if (jsonObject.has("request_form_list")) {
            jsonObject.remove("request_form_list");
        }

    }

    @Override
    public void onWorkCompleted(boolean isSuccess, JSONObject jsonObject) {
        // Only a successful reply with status_code 200 or 201 is written back, and any other reply
        // leaves the local document unchanged. A non-integer status_code raises a JSONException,
        // which is printed.
        try {
            if (isSuccess && jsonObject != null && jsonObject.has("status_code")) {
                int statusCode = jsonObject.getInt("status_code");
                if (statusCode == 201 || statusCode == 200) {
                    saveRequestDataIntoDB(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveRequestDataIntoDB(JSONObject jsonObject) {
        // The server's data object supplies the saved fields. request_unique_id and
        // un_sync_media_list are read from the local document first, because setData below
        // replaces all of its content.
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        String documentId = getInputData().getString("documentId");
        MutableDocument updateRequestDocument = database.getDocument(documentId).toMutable();
        Map<String, Object> map = updateRequestDocument.toMap();
        String deviceUniqueId = (String) map.get("request_unique_id");
        ArrayList<HashMap<String, Object>> unSyncMediaList = (ArrayList) map.get("un_sync_media_list");
        int unSyncMediaSize = unSyncMediaList.size();
        try {
            Reader reader = getReader(jsonObjectData.toString());
            JsonFactory jfactory = new JsonFactory();
            // Jackson parses the data through a streaming parser whose codec is this mapper, so
            // the mapper's settings apply: unknown keys are skipped, and an empty string for an
            // object-typed field becomes null.
            JsonParser jp = jfactory.createParser(reader);
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            jp.setCodec(mapper);
            // nextToken moves onto the opening brace so that readValueAs binds the whole object.
            jp.nextToken();
            RequestDetails requestDetails = jp.readValueAs(RequestDetails.class);
            // Update some params before saving
            requestDetails.setUnSyncMediaList(unSyncMediaList);
            // The request id comes from the reply's top-level request_id, not from data, and is
            // decrypted before storing. A missing key gives an empty string to decrypt.
            requestDetails.setRequestId(StringSanitizer.decrypt(jsonObject.optString("request_id")));
            // The sync flag is reset to "0", and the device unique id is kept from the local copy.
            requestDetails.setIsSync("0");
            requestDetails.setRequestDeviceUniqueId(deviceUniqueId);
            // Reset UpdatedOn field
            requestDetails.setUpdatedOn("");
            // Decrypt ids
            encryptOrDecryptRequestDetailsFields(requestDetails, false);
            // The ids were decrypted just above, so the stored document holds them plain, the
            // reverse of getJson. setData then replaces the document's whole content with the
            // converted map before saving.
            updateRequestDocument.setData((HashMap<String, Object>) mapper.convertValue(requestDetails, HashMap.class));
            database.save(updateRequestDocument);

            // Starts the request sync helper only when it is not already running, so repeated
            // saves do not start it twice.
            if (!SyncRequestWorkHelper.getInstance().isRunning())
                SyncRequestWorkHelper.getInstance().start(getApplicationContext());

        } catch (IOException | CouchbaseLiteException e) {
            // Parse and save failures are printed, and the local document then keeps its previous
            // content.
            e.printStackTrace();
        } finally {
            // Runs whether parsing and saving succeed or fail, so the event bus gets the queue
            // refresh signal once the try block is entered.
            RxEventBus.instance.eventSubject.onNext("REFRESH_REQUEST_QUEUE_EVENT");
        }

    }

    /**
     * Single switch used in both directions: true encrypts through StringSanitizer, and false
     * decrypts.
     */
    private String getEncryptOrDecrypt(String value, boolean isEncrypt) {
        if (isEncrypt) {
            return StringSanitizer.encrypt(value);
        } else {
            return StringSanitizer.decrypt(value);
        }
    }

    /**
     * Applies one direction to six top-level ids. It then converts the "id" of each entry in the
     * known lists under the primary form's other data, and the id of a due map. The upload path
     * calls it with true and the save path with false.
     */
    private void encryptOrDecryptRequestDetailsFields(RequestDetails requestDetails, boolean isEncrypt) {
        requestDetails.setAccountId(getEncryptOrDecrypt(requestDetails.getAccountId(), isEncrypt));
        requestDetails.setFacilityId(getEncryptOrDecrypt(requestDetails.getFacilityId(), isEncrypt));
        requestDetails.setEventId(getEncryptOrDecrypt(requestDetails.getEventId(), isEncrypt));
        requestDetails.setEventTypeId(getEncryptOrDecrypt(requestDetails.getEventTypeId(), isEncrypt));
        requestDetails.setDepartmentId(getEncryptOrDecrypt(requestDetails.getDepartmentId(), isEncrypt));
        requestDetails.setRequestTypeId(getEncryptOrDecrypt(requestDetails.getRequestTypeId(), isEncrypt));

        FormInfo formInfo = requestDetails.getFormsMap().get("primary_form");
        // Form ids are touched only when a primary_form exists with form data whose other map is
        // non-empty. Each listed key must hold an ArrayList, and a value of another type throws
        // ClassCastException.
        if (formInfo != null && formInfo.getFormData() != null && formInfo.getFormData().getOther().size() > 0) {
            Map<String, Object> other = formInfo.getFormData().getOther();

            if (other.containsKey("event")) {
                ArrayList<HashMap<String, Object>> event = (ArrayList) other.get("event");
                processArrayList(event, "id", isEncrypt);
            }
            if (other.containsKey("pickup_location")) {
                ArrayList<HashMap<String, Object>> pickup_location = (ArrayList) other.get("pickup_location");
                processArrayList(pickup_location, "id", isEncrypt);
            }
            if (other.containsKey("dropoff_location")) {
                ArrayList<HashMap<String, Object>> dropoff_location = (ArrayList) other.get("dropoff_location");
                processArrayList(dropoff_location, "id", isEncrypt);
            }
            if (other.containsKey("pickup_section")) {
                ArrayList<HashMap<String, Object>> pickup_section = (ArrayList) other.get("pickup_section");
                processArrayList(pickup_section, "id", isEncrypt);
            }
            if (other.containsKey("dropoff_section")) {
                ArrayList<HashMap<String, Object>> dropoff_section = (ArrayList) other.get("dropoff_section");
                processArrayList(dropoff_section, "id", isEncrypt);
            }
            if (other.containsKey("assigned_to")) {
                ArrayList<HashMap<String, Object>> assigned_to = (ArrayList) other.get("assigned_to");
                processArrayList(assigned_to, "id", isEncrypt);
            }
            if (other.containsKey("reported_via")) {
                ArrayList<HashMap<String, Object>> reported_via = (ArrayList) other.get("reported_via");
                processArrayList(reported_via, "id", isEncrypt);
            }
            if (other.containsKey("department_reporting")) {
                ArrayList<HashMap<String, Object>> department_reporting = (ArrayList) other.get("department_reporting");
                processArrayList(department_reporting, "id", isEncrypt);
            }
            if (other.containsKey("priority")) {
                ArrayList<HashMap<String, Object>> priority = (ArrayList) other.get("priority");
                processArrayList(priority, "id", isEncrypt);
            }
            if (other.containsKey("handled_dispatched_by")) {
                ArrayList<HashMap<String, Object>> handleDispatchedBy = (ArrayList) other.get("handled_dispatched_by");
                processArrayList(handleDispatchedBy, "id", isEncrypt);
            }

            // due is a single map rather than a list, so its id is converted in place, and only
            // when due is a HashMap that has an id.
            if (other.containsKey("due") && other.get("due") instanceof HashMap) {
                HashMap<String, Object> due = (HashMap<String, Object>) other.get("due");
                if (due.containsKey("id")) {
                    due.put("id", getEncryptOrDecrypt((String) due.get("id"), isEncrypt));
                }
            }
        }

    }

    private void processArrayList(ArrayList<HashMap<String, Object>> arrayList, String key, boolean isEncrypt) {
        // Values are changed in place in each map, and entries without the key are left alone.
        // String.valueOf turns a numeric id such as 42 into "42", and a null value into "null",
        // before conversion.
        for (Map<String, Object> map : arrayList) {
            if (map.containsKey(key)) {
                if (isEncrypt) {
                    map.put(key, StringSanitizer.encrypt(String.valueOf(map.get(key))));
                } else {
                    map.put(key, StringSanitizer.decrypt(String.valueOf(map.get(key))));
                }
            }
        }
    }
}
