/*
 * Syncs one locally stored task document with a server through the AppWorker base: getJson builds
 * the request body, and onWorkCompleted writes the server's answer back into the same document.
 * The worker's input data carries the document id under "documentId" and an "is247Task" flag,
 * which picks Task247Details or TaskEventDetails for both directions. On the way out, id-like
 * fields are encrypted with StringSanitizer and local-only fields are stripped. On the way back,
 * the same fields are decrypted and the local bookkeeping values are restored before the document
 * is overwritten, and a REFRESH_TASK_QUEUE local broadcast then names the task kind that changed.
 */
package com.cyvino.communicator.data.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkerParameters;

import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.data.taskmanager.model.TaskEventDetails;
import com.cyvino.communicator.data.taskmanager.model.TaskId;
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
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;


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

public class SaveTaskWorker extends AppWorker {
    public SaveTaskWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the request body in three passes: a Jackson bind of the stored document into the task
     * model, with field encryption; Jackson serialisation to text; then a Gson parse of that text
     * into a JsonObject that removeUnnecessaryParams trims. A Jackson failure is printed and
     * yields null, while the Gson exceptions thrown below are unchecked and leave the method.
     */
    @Override
    public JsonObject getJson() {
        try {
            String documentId = getInputData().getString("documentId");
            // Without a document id there is nothing to load, so no body is built.
            if (TextUtils.isEmpty(documentId)) return null;
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
            final Document document = database.getDocument(documentId);
            ObjectMapper mapper = new ObjectMapper();
            // Lets the stored document hold keys the model classes do not declare without failing
            // the bind.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Map<String, Object> resultMap = document.toMap();
            String json;
            if (getInputData().getBoolean("is247Task", false)) {
                Task247Details task =  mapper.convertValue(resultMap, Task247Details.class);
                // Encrypting works on the bound model, so only the values sent out change and the
                // stored document keeps its plain values.
                encryptOrDecrypt247TaskDetailsFields(task, true);
                if (ActivityUtils.isNotEmpty(String.valueOf(task.getOther().get("due_date")))) {
                    // Adds a user_due_time entry to the "other" map, computed by
                    // AppUtils.getUserDueTime from due_date, so it is serialised along with the
                    // task.
                    task.getOther().put("user_due_time", AppUtils.getUserDueTime(String.valueOf(task.getOther().get("due_date"))));
                }
                json =  mapper.writeValueAsString(mapper.convertValue(task, Task247Details.class));
            } else {
                TaskEventDetails task =  mapper.convertValue(resultMap, TaskEventDetails.class);
                encryptOrDecryptEventTaskDetailsFields(task, true);
                json = mapper.writeValueAsString(mapper.convertValue(task, TaskEventDetails.class));
            }
            Reader reader;
            if (!TextUtils.isEmpty(json)) {
                reader = new StringReader(json);
            } else {
                return null;
            }
            // Parses by hand with a JsonReader so the whole text must be one JSON value: the peek
            // check rejects any trailing content after the first value.
            JsonReader jsonReader = new JsonReader(reader);
            JsonElement jsonElement;
            try {
                jsonElement = com.google.gson.JsonParser.parseReader(jsonReader);
                if (!jsonElement.isJsonNull() && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("Did not consume the entire document.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
            // A top-level value that is not an object makes getAsJsonObject throw here.
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            removeUnnecessaryParams(jsonObject);
            return jsonObject;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes with the platform default charset through getBytes, and InputStreamReader decodes
     * with that same default, so the text round-trips unchanged.
     */
    @Override
    public Reader getReader(String json) {
        return new InputStreamReader(new ByteArrayInputStream(json.getBytes()));
    }

    @Override
    public void onWorkCompleted(boolean success, JSONObject responseObject) {
        if (success) {
            if (responseObject != null) {
                try {
                    if (responseObject.has("status_code")) {
                        int statusCode = responseObject.getInt("status_code");
                        if (statusCode == 201 || statusCode == 200) {
                            saveTaskDataIntoDB(responseObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the stored document from the first element of the response's "data" array. The
     * finally block broadcasts on every path, including the early return when the document is gone
     * and the caught failures.
     */
    private void saveTaskDataIntoDB(JSONObject responseObject) {
        try {
            JSONObject responseData = (JSONObject) responseObject.getJSONArray("data").get(0);
            Database database = CouchDataBaseManager.getInstance().getTaskDatabase();
            // Re-reads the document by the same "documentId" input used in getJson, so the
            // write-back lands on the record that was sent.
            Document savedDocument = database.getDocument(getInputData().getString("documentId"));
            if (savedDocument == null) return;
            MutableDocument document = savedDocument.toMutable();
            Map<String, Object> mapDoc = document.toMap();
            String deviceUniqueId = (String) mapDoc.get("device_unique_id");
            JsonParser jsonParser = new JsonFactory().createParser(getReader(responseData.toString()));
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            jsonParser.setCodec(mapper);
            // Moves the parser onto the first token, the object start, so readValueAs binds from
            // there.
            jsonParser.nextToken();
            Map<String, Object> taskMap = new HashMap<>();
            if (getInputData().getBoolean("is247Task", false)) {
                Task247Details taskDetails = jsonParser.readValueAs(Task247Details.class);
                TaskId taskId = new TaskId();
                // The response's _id arrives encrypted; decrypting it and storing it as $oid
                // reverses the flattening that removeUnnecessaryParams applies on the way out.
                taskId.set$oid(StringSanitizer.decrypt(responseData.optString("_id")));
                taskDetails.setId(taskId);
                // is_sync, status_id and device_unique_id are stripped from the outgoing body, so
                // they are restored from local values here rather than read from the response.
                taskDetails.setIsSync(0);
                taskDetails.setStatusId(Integer.parseInt(String.valueOf(mapDoc.get("status_id"))));
                taskDetails.setDeviceUniqueId(deviceUniqueId);
                taskDetails.setUpdatedOn("");
                // Decrypts the same fields that getJson encrypted, so the saved model holds plain
                // ids again.
                encryptOrDecrypt247TaskDetailsFields(taskDetails, false);
                taskMap = mapper.convertValue(taskDetails, HashMap.class);
                // When the model's documentId does not match the stored document's id, the map is
                // re-pointed at the stored document and marked repeatTaskDetails; only the
                // Task247Details branch does this.
                if (!taskMap.get("documentId").equals(document.getId())) {
                    taskMap.put("documentId", document.getId());
                    taskMap.put("documentType", "repeatTaskDetails");
                    taskMap.put("documentTypeId", "repeatTaskDetails");
                }
            } else {
                TaskEventDetails taskDetails = jsonParser.readValueAs(TaskEventDetails.class);
                TaskId taskId = new TaskId();
                taskId.set$oid(StringSanitizer.decrypt(responseData.optString("_id")));
                taskDetails.setId(taskId);
                taskDetails.setIsSync(0);
                taskDetails.setStatusId(Integer.parseInt(String.valueOf(mapDoc.get("status_id"))));
                taskDetails.setDeviceUniqueId(deviceUniqueId);
                taskDetails.setUpdatedOn("");
                encryptOrDecryptEventTaskDetailsFields(taskDetails, false);
                taskMap = mapper.convertValue(taskDetails, HashMap.class);
            }
            // setData replaces the document's whole content with taskMap, so any stored key the
            // model does not carry is dropped.
            document.setData(taskMap);
            database.save(document);

        } catch (IOException | CouchbaseLiteException | JSONException e) {
            e.printStackTrace();
        } finally {
            // Tells local listeners to reload, with "task247Details" or "taskEventDetails" as the
            // key, according to the same is247Task flag.
            Intent intent = new Intent("REFRESH_TASK_QUEUE");
            intent.putExtra("REFRESH_TASK_QUEUE_KEY", getInputData().getBoolean("is247Task", false) ? "task247Details" : "taskEventDetails");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * Trims the outgoing body in place to the fields the server gets. A task_number of "####"
     * drops both _id and task_number; otherwise an _id of {"$oid":"abc"} becomes the flat string
     * encrypt("abc").
     */
    private void removeUnnecessaryParams(JsonObject jsonObject) {
        if (String.valueOf(jsonObject.get("task_number").getAsString()).equals("####")) {
            jsonObject.remove("_id");
            jsonObject.remove("task_number");
        } else {
            jsonObject.addProperty("_id", StringSanitizer.encrypt(jsonObject.get("_id").getAsJsonObject().get("$oid").getAsString()));
        }
        jsonObject.remove("other");
        jsonObject.remove("documentType");
        jsonObject.remove("documentTypeId");
        jsonObject.remove("documentId");
        jsonObject.remove("is_sync");
        jsonObject.remove("device_unique_id");
        // Re-adds is_deleted as the text of its JSON value, so a number 0 becomes the string "0".
        jsonObject.addProperty("is_deleted", String.valueOf(jsonObject.get("is_deleted")));
        jsonObject.remove("status_id");
        jsonObject.remove("viewed_on");
        jsonObject.remove("order");
        jsonObject.remove("sync_status_date");
    }

    /**
     * Runs one direction over a Task247Details: true encrypts for sending, false decrypts for
     * storing. Only listed ids change: account and facility ids, location_id, section_id and
     * priority_id, and each id in assigned_to.
     */
    private void encryptOrDecrypt247TaskDetailsFields(Task247Details task, boolean isEncrypt) {
        task.setAccountId(getEncryptOrDecrypt(task.getAccountId(), isEncrypt));
        task.setFacilityId(getEncryptOrDecrypt(task.getFacilityId(), isEncrypt));

        // The presence of the "location" key, not "location_id", decides whether location_id is
        // rewritten; section and priority follow the same pattern.
        if (task.getOther().containsKey("location")) {
            task.getOther().put("location_id", getEncryptOrDecrypt(String.valueOf(task.getOther().get("location_id")), isEncrypt));
        }

        if (task.getOther().containsKey("section")) {
            task.getOther().put("section_id", getEncryptOrDecrypt(String.valueOf(task.getOther().get("section_id")), isEncrypt));
        }

        if (task.getOther().containsKey("priority")) {
            task.getOther().put("priority_id", getEncryptOrDecrypt(String.valueOf(task.getOther().get("priority_id")), isEncrypt));
        }

        if (task.getOther().containsKey("assigned_to")) {
            // The cast expects assigned_to to be a list of maps; each entry is changed in place by
            // processArrayList.
            ArrayList<HashMap<String, Object>> assinedTo = (ArrayList<HashMap<String, Object>>) task.getOther().get("assigned_to");
            processArrayList(assinedTo, "id", isEncrypt);
        }

    }

    /**
     * Same as the Task247Details version, plus eventId and eventTypeId and one id inside
     * due_details.
     */
    private void encryptOrDecryptEventTaskDetailsFields(TaskEventDetails task, boolean isEncrypt) {
        task.setAccountId(getEncryptOrDecrypt(task.getAccountId(), isEncrypt));
        task.setFacilityId(getEncryptOrDecrypt(task.getFacilityId(), isEncrypt));
        task.setEventId(getEncryptOrDecrypt(task.getEventId(), isEncrypt));
        task.setEventTypeId(getEncryptOrDecrypt(task.getEventTypeId(), isEncrypt));
        
        if (task.getOther().containsKey("location")) {
            task.getOther().put("location_id", getEncryptOrDecrypt(String.valueOf(task.getOther().get("location_id")), isEncrypt));
        }

        if (task.getOther().containsKey("section")) {
            task.getOther().put("section_id", getEncryptOrDecrypt(String.valueOf(task.getOther().get("section_id")), isEncrypt));
        }

        if (task.getOther().containsKey("priority")) {
            task.getOther().put("priority_id", getEncryptOrDecrypt(String.valueOf(task.getOther().get("priority_id")), isEncrypt));
        }

        if (task.getOther().containsKey("assigned_to")) {
            ArrayList<HashMap<String, Object>> assinedTo = (ArrayList<HashMap<String, Object>>) task.getOther().get("assigned_to");
            processArrayList(assinedTo, "id", isEncrypt);
        }
        if (task.getOther().containsKey("due_details")) {
            if (task.getOther().get("due_details") instanceof Map) {
                Map<String, Object> dueDetails = (Map<String, Object>) task.getOther().get("due_details");
                // Only the id named by source changes: task_id for "task", marker_id for "marker";
                // any other source leaves due_details untouched.
                if (dueDetails.containsKey("source") && dueDetails.get("source").equals("task")) {
                    dueDetails.put("task_id", getEncryptOrDecrypt(String.valueOf(dueDetails.get("task_id")), isEncrypt));
                } else if (dueDetails.containsKey("source") && dueDetails.get("source").equals("marker")) {
                    dueDetails.put("marker_id", getEncryptOrDecrypt(String.valueOf(dueDetails.get("marker_id")), isEncrypt));
                }
            task.getOther().put("due_details", dueDetails);
            }
        }
    }

    /**
     * Picks the StringSanitizer direction from the flag, so one field walk serves both send and
     * store.
     */
    private String getEncryptOrDecrypt(String value, boolean isEncrypt) {
        if (isEncrypt) {
            return StringSanitizer.encrypt(value);
        } else {
            return StringSanitizer.decrypt(value);
        }
    }

    /**
     * Rewrites the given key in each map of the list in place; maps without the key are skipped
     * and an empty list changes nothing.
     */
    private void processArrayList(ArrayList<HashMap<String, Object>> assinedTo, String field, boolean isEncrypt) {
        for (Map<String, Object> assinedTDetails : assinedTo) {
            if (assinedTDetails.containsKey(field)) {
                if (isEncrypt) {
                    assinedTDetails.put(field, StringSanitizer.encrypt(String.valueOf(assinedTDetails.get(field))));
                } else {
                    assinedTDetails.put(field, StringSanitizer.decrypt(String.valueOf(assinedTDetails.get(field))));
                }
            }
        }
    }
}
