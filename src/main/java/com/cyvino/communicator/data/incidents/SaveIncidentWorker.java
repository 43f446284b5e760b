/*
 * Background worker that turns one stored incident document into an outgoing JSON body and, after
 * a successful server reply, writes the returned records back into the local Couchbase Lite
 * database. getJson loads the incident named by the "documentId" input. It attaches the incident's
 * associated-person mapping documents, each merged with the person document it points to, passes
 * id fields through StringSanitizer and strips local-only keys. onWorkCompleted handles a 200 or
 * 201 reply by rewriting the incident, person and mapping documents in that order, then starts or
 * signals media sync. The field-processing helpers serve both directions through an isEncrypt
 * flag: true on the outgoing path, false when saving replies.
 */
package com.cyvino.communicator.data.incidents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.WorkerParameters;

import com.cyvino.communicator.sync.SyncServiceController;
import com.cyvino.communicator.utility.RxEventBus;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidents.associatedPerson.AssociatedPersonDetails;
import com.cyvino.communicator.data.incidents.associatedPerson.IncidentAssociatedPersonMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.workmanager.AppWorker;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import io.reactivex.internal.operators.observable.ObservableFromIterable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker whose request body and reply handling are supplied through the AppWorker overrides below;
 * it keeps no fields of its own, so every call reads state from the database.
 */
public class SaveIncidentWorker extends AppWorker {
    public SaveIncidentWorker(Context applicationContext, WorkerParameters workerParams) {
        super(applicationContext, workerParams);
    }

    /**
     * Builds the request body for one incident. It returns null when the "documentId" input is
     * empty or Jackson serialization fails, and an empty JsonObject when the stored is_draft value
     * is 2. Only JsonProcessingException is caught, so other runtime exceptions leave the method,
     * such as a null document from getDocument or a non-object result.
     */
    @Override
    public JsonObject getJson() {
        try {
            JsonObject json = null;
            final String documentId = getInputData().getString("documentId");
            if (TextUtils.isEmpty(documentId)) {
                return json;
            }

            final Database database = CouchDataBaseManager.getInstance().getDatabase();
            Document document = database.getDocument(documentId);
            ObjectMapper oMapper = new ObjectMapper();
            // With unknown-property failures off, stored keys that IncidentDetails does not
            // declare are skipped instead of aborting the conversion.
            oMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            IncidentDetails incidentDetails = oMapper.convertValue(document.toMap(), IncidentDetails.class);
            if (incidentDetails.getIsDraft() == 2) {
                return new JsonObject();
            }

            // Each entry is a flat map of one mapping merged with its person record, already
            // processed for sending.
            ArrayList<HashMap<String, Object>> associatedPersonList = getAPMappingDataFromDatabase(incidentDetails);

            // The whole person list is stored in the primary form's data under the grid_id of its
            // first entry. For example, if the first mapping has grid_id "g1", every entry goes
            // under key "g1". This step needs a "primary_form" entry with form data.
            if (associatedPersonList.size()>0) {
                FormInfo formInfoPrimaryForm = incidentDetails.getFormsMap().get("primary_form");
                formInfoPrimaryForm.getFormData().setOther(String.valueOf(associatedPersonList.get(0).get("grid_id")), associatedPersonList);
            }

            //add status
            FormInfo formInfoPrimaryForm = incidentDetails.getFormsMap().get("primary_form");
            if (formInfoPrimaryForm != null && formInfoPrimaryForm.getFormData() != null) {
                // The incident status is copied into the primary form's data whether or not any
                // persons were found.
                formInfoPrimaryForm.getFormData().setOther("status", incidentDetails.getStatus());
            }


            //encrypt some params
            encryptOrDecryptIncidentDetailsFields(incidentDetails,true);

            // Jackson writes the updated model as text, which Gson parses back so keys can be
            // edited on a JsonObject.
            String strOut = oMapper.writeValueAsString(oMapper.convertValue(incidentDetails, IncidentDetails.class));
            if (TextUtils.isEmpty(strOut)) {
                return json;
            }
            StringReader reader = new StringReader(strOut);
            JsonElement element;
            try {
                com.google.gson.stream.JsonReader jsonReader = new com.google.gson.stream.JsonReader(reader);
                element = com.google.gson.JsonParser.parseReader(jsonReader);
                Objects.requireNonNull(element);
                // After one top-level value is read, anything but END_DOCUMENT means trailing
                // text, and the parse is rejected.
                if (!(element instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("Did not consume the entire document.");
                }
            } catch (MalformedJsonException e) {
                // Reader failures are rewrapped as Gson's unchecked exceptions, so the
                // JsonProcessingException handler below does not catch them and they leave the
                // method.
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
            // getAsJsonObject requires the top-level value to be a JSON object.
            json = element.getAsJsonObject();
            //remove unnecessary params
            removeUnnecessaryParams(json);

            return json;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Processes one person record in place. The id goes to encrypt when isEncrypt is true and
     * otherwise is only turned into a string with String.valueOf. The created and updated ids go
     * through decrypt on either flag. Each list is handled in its own try block, so a failed cast
     * or lookup in one list does not stop the others.
     */
    private void encryptOrDecryptAPDetailsFields(AssociatedPersonDetails apDetails, boolean isEncrypt){
        apDetails.setId(isEncrypt?StringSanitizer.encrypt(apDetails.getId()):String.valueOf(apDetails.getId()));
        apDetails.setCreatedById(StringSanitizer.decrypt(apDetails.getCreatedById()));
        apDetails.setUpdatedById(StringSanitizer.decrypt(apDetails.getUpdatedById()));


        try {
            // The facility, location, section and guest_type lists follow the flag through
            // processArrayList.
            ArrayList<HashMap<String, Object>> facilityList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("facility");
            processArrayList(facilityList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> locationList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("location");
            processArrayList(locationList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> sectionList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("section");
            processArrayList(sectionList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> guestTypeList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("guest_type");
            processArrayList(guestTypeList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // The country, eye_color, hair_color and gender ids are decrypted and parsed to Long
            // whatever the flag is. A value that does not parse throws NumberFormatException,
            // which this block logs, leaving earlier entries of that list converted and later ones
            // untouched.
            ArrayList<HashMap<String, Object>> countryList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("country");
            processDefaultDropdownAPArrayList(countryList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> eyeColorList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("eye_color");
            processDefaultDropdownAPArrayList(eyeColorList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> hairColorList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("hair_color");
            processDefaultDropdownAPArrayList(hairColorList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> genderList = (ArrayList<HashMap<String, Object>>) apDetails.getAdditionalProperties().get("gender");
            processDefaultDropdownAPArrayList(genderList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Processes one mapping record in place. Its eight scalar id fields always go through decrypt;
     * only the four lists inside formData follow the isEncrypt flag.
     */
    private void encryptOrDecryptAPMappingDetailsFields(IncidentAssociatedPersonMapping incidentAssociatedPersonMapping, boolean isEncrypt){


        incidentAssociatedPersonMapping.setId(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getId()));
        incidentAssociatedPersonMapping.setAssociatedPersonId(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getAssociatedPersonId()));
        incidentAssociatedPersonMapping.setIncidentId(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getIncidentId()));
        incidentAssociatedPersonMapping.setIncidentFormId(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getIncidentFormId()));
        incidentAssociatedPersonMapping.setCreatedById(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getCreatedById()));
        incidentAssociatedPersonMapping.setUpdatedById(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getUpdatedById()));
        incidentAssociatedPersonMapping.setEventId(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getEventId()));
        incidentAssociatedPersonMapping.setFacilityId(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getFacilityId()));

        // formData is read from the additional properties as a map from list name to entry list.
        // If it is absent, mapList is null and each lookup below throws NullPointerException. Each
        // try block swallows that, so the scalar ids above stay updated.
        HashMap<String, ArrayList<HashMap<String, Object>>> mapList =  (HashMap<String, ArrayList<HashMap<String, Object>>>)incidentAssociatedPersonMapping.getAdditionalProperties().get("formData");

        try {
            ArrayList<HashMap<String, Object>> locationList = mapList.get("inc_asso_location");
            processArrayList(locationList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> sectionList = mapList.get("inc_asso_section");
            processArrayList(sectionList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> guestTypeList = mapList.get("inc_asso_guest_type");
            processArrayList(guestTypeList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            ArrayList<HashMap<String, Object>> resolutionList = mapList.get("inc_asso_resolution");
            processArrayList(resolutionList, "id", isEncrypt);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * The six top-level ids follow the flag. The primary form's lists are processed only when that
     * form, its form data and a non-empty "other" map exist. Each known key is handled only if
     * present, and its value must be a list of maps.
     */
    private void encryptOrDecryptIncidentDetailsFields(IncidentDetails incidentDetails, boolean isEncrypt){
        incidentDetails.setAccountId(getEncryptOrDecrypt(incidentDetails.getAccountId(), isEncrypt));
        incidentDetails.setFacilityId(getEncryptOrDecrypt(incidentDetails.getFacilityId(), isEncrypt));
        incidentDetails.setEventId(getEncryptOrDecrypt(incidentDetails.getEventId(), isEncrypt));
        incidentDetails.setEventTypeId(getEncryptOrDecrypt(incidentDetails.getEventTypeId(), isEncrypt));
        incidentDetails.setDepartmentId(getEncryptOrDecrypt(incidentDetails.getDepartmentId(), isEncrypt));
        incidentDetails.setIncidentTypeId(getEncryptOrDecrypt(incidentDetails.getIncidentTypeId(), isEncrypt));

        FormInfo formInfoPrimaryForm = incidentDetails.getFormsMap().get("primary_form");
        if (formInfoPrimaryForm != null && formInfoPrimaryForm.getFormData() != null && formInfoPrimaryForm.getFormData().getOther().size()>0){
            Map<String, Object> other = formInfoPrimaryForm.getFormData().getOther();

            if (other.containsKey("event")){
                ArrayList<HashMap<String, Object>> eventList = (ArrayList<HashMap<String, Object>>) other.get("event");
                processArrayList(eventList, "id", isEncrypt);
            }

            if (other.containsKey("location")){
                ArrayList<HashMap<String, Object>> locationList = (ArrayList<HashMap<String, Object>>) other.get("location");
                processArrayList(locationList, "id", isEncrypt);
            }

            if (other.containsKey("section")){
                ArrayList<HashMap<String, Object>> sectionList = (ArrayList<HashMap<String, Object>>) other.get("section");
                processArrayList(sectionList, "id", isEncrypt);
            }

            if (other.containsKey("assigned_to")){
                ArrayList<HashMap<String, Object>> assignedToList = (ArrayList<HashMap<String, Object>>) other.get("assigned_to");
                processArrayList(assignedToList, "id", isEncrypt);
            }

            if (other.containsKey("reported_via")){
                ArrayList<HashMap<String, Object>> reportedViaList = (ArrayList<HashMap<String, Object>>) other.get("reported_via");
                processArrayList(reportedViaList, "id", isEncrypt);
            }

            if (other.containsKey("department_reporting")){
                ArrayList<HashMap<String, Object>> departmentReportingList = (ArrayList<HashMap<String, Object>>) other.get("department_reporting");
                processArrayList(departmentReportingList, "id", isEncrypt);
            }

            if (other.containsKey("priority")){
                ArrayList<HashMap<String, Object>> priorityList = (ArrayList<HashMap<String, Object>>) other.get("priority");
                processArrayList(priorityList, "id", isEncrypt);
            }

            if (other.containsKey("event_marker")){
                ArrayList<HashMap<String, Object>> markerList = (ArrayList<HashMap<String, Object>>) other.get("event_marker");
                processArrayList(markerList, "id", isEncrypt);
            }

            if (other.containsKey("resolution")){
                ArrayList<HashMap<String, Object>> resolutionList = (ArrayList<HashMap<String, Object>>) other.get("resolution");
                processArrayList(resolutionList, "id", isEncrypt);
            }

            if (other.containsKey("handled_dispatched_by")){
                ArrayList<HashMap<String, Object>> HandledDispatchedByList = (ArrayList<HashMap<String, Object>>) other.get("handled_dispatched_by");
                processArrayList(HandledDispatchedByList, "id", isEncrypt);
            }

        }
    }

    private String getEncryptOrDecrypt(String data, boolean isEncrypt){
        return isEncrypt?StringSanitizer.encrypt(data):StringSanitizer.decrypt(data);
    }

    /**
     * For each map in the list that has keyName, the value is replaced by encrypt or decrypt of
     * its string form. For example, {"id": 15} becomes {"id": encrypt("15")}, and a null value is
     * passed as the text "null". Maps are changed in place, so the caller's model sees the result.
     * A null list does nothing; any exception is logged and skips the remaining entries.
     */
    private void processArrayList(ArrayList<HashMap<String, Object>> listName, String keyName, boolean isEncrypt){
        try {
            if (listName!=null) {
                for (Map<String, Object> mapValue : listName) {
                    if (mapValue.containsKey(keyName)) {
                        if (isEncrypt) {
                            mapValue.put(keyName, StringSanitizer.encrypt(String.valueOf(mapValue.get(keyName))));
                        } else {
                            mapValue.put(keyName, StringSanitizer.decrypt(String.valueOf(mapValue.get(keyName))));
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Unlike processArrayList, this ignores isEncrypt: every present value is decrypted and stored
     * as a Long. Exceptions are not caught here and reach the caller's try block.
     */
    private void processDefaultDropdownAPArrayList(ArrayList<HashMap<String, Object>> listName, String keyName, boolean isEncrypt){
        if (listName!=null) {
            for (Map<String, Object> mapValue : listName) {
                if (mapValue.containsKey(keyName)) {
                    mapValue.put(keyName, Long.parseLong(StringSanitizer.decrypt(String.valueOf(mapValue.get(keyName)))));

                }
            }
        }
    }

    /**
     * Enriches one mapping entry with its person record. It queries person documents whose
     * assoc_unique_id equals the entry's value; an absent value is compared as the text "null".
     * Each match is processed for sending and all its fields are copied into the entry, so on a
     * shared key the person value replaces the mapping value. The entry map is changed in place
     * and also returned.
     */
    private HashMap<String, Object> getAPDataFromDatabase(HashMap<String, Object> apMappingData, Database database){

        Expression eqDocType = Expression.property("documentType").equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE));
        Expression assocUniID = Expression.property("assoc_unique_id");

        Query query = QueryBuilder.select(SelectResult.all())
                .from(DataSource.database(database))
                .where(eqDocType.and(assocUniID.equalTo(Expression.string(String.valueOf(apMappingData.get("assoc_unique_id"))))));
        try {
            ResultSet rs = query.execute();
            ObjectMapper oMapper = new ObjectMapper();
            oMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for (com.couchbase.lite.Result result : rs) {
                String newKey = database.getName();
                // With SelectResult.all(), each row holds the whole document under the database's
                // name, so the dictionary is read by that key.
                Dictionary dictionary = result.getDictionary(newKey);

                AssociatedPersonDetails associatedPersonDetails = oMapper.convertValue(dictionary.toMap(), AssociatedPersonDetails.class);
                encryptOrDecryptAPDetailsFields(associatedPersonDetails,true);


                Map<String, Object> map = oMapper.convertValue(associatedPersonDetails, new TypeReference<Map<String, Object>>() {
                });

                // is_deleted is dropped from the person data so that the mapping entry's own
                // is_deleted survives the putAll.
                map.remove("is_deleted");
                //convert map into other map and copy all details into mapping data
                apMappingData.putAll(map);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // Both ids go to encrypt when present and become an empty string when absent. This runs
        // even when the query failed or matched nothing.
        apMappingData.put("incident_associated_person_id", apMappingData.get("incident_associated_person_id")!=null?StringSanitizer.encrypt(String.valueOf(apMappingData.get("incident_associated_person_id"))):"");
        apMappingData.put("record_id", apMappingData.get("record_id")!=null?StringSanitizer.encrypt(String.valueOf(apMappingData.get("record_id"))):"");

        removeAPUnnecessaryFields(apMappingData);
        return apMappingData;
    }

    /**
     * Collects the mapping documents for the incident's device unique id and returns one flat map
     * per mapping, merged with its person record. A query error is logged and leaves the list
     * empty, so the result is never null.
     */
    @SuppressLint("CheckResult")
    private ArrayList<HashMap<String, Object>> getAPMappingDataFromDatabase(IncidentDetails incidentDetails){
        Database database = CouchDataBaseManager.getInstance().getDatabase();


        ArrayList<HashMap<String, Object>> listAssociatedPerson = new ArrayList<>();
        String incidentUniqueID = incidentDetails.getIncidentDeviceUniqueId();
        Expression eqDocType = Expression.property("documentType").equalTo(Expression.string(IncidentAssociatedPersonMapping.DOCUMENT_TYPE));
        Expression incidentUniID = Expression.property("incident_unique_id");

        Query query = QueryBuilder.select(SelectResult.all())
                .from(DataSource.database(database))
                .where(eqDocType.and(incidentUniID.equalTo(Expression.string(incidentUniqueID))));

        try {
            ResultSet rs = query.execute();
            ObjectMapper oMapper = new ObjectMapper();
            oMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            for (com.couchbase.lite.Result result : rs) {
                String key = database.getName();
                Dictionary dictionary = result.getDictionary(key);
                IncidentAssociatedPersonMapping incidentAssociatedPersonMapping = oMapper.convertValue(dictionary.toMap(), IncidentAssociatedPersonMapping.class);
                //encryption
                encryptOrDecryptAPMappingDetailsFields(incidentAssociatedPersonMapping, true);
                Map<String, Object> map = oMapper.convertValue(incidentAssociatedPersonMapping, new TypeReference<Map<String, Object>>() {});


                // The result is the processed formData map, with every stored top-level field of
                // the raw document copied over it, so on a key clash the stored value wins. The
                // raw document's own formData key comes in with that copy and is removed, leaving
                // form fields and top-level fields side by side.
                HashMap<String, Object> formDataMap = (HashMap<String, Object>) map.get("formData");
                formDataMap.putAll(dictionary.toMap());
                formDataMap.remove("formData");

                //add ap data into mapping data
                listAssociatedPerson.add(formDataMap);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        //use rxjava map for iterate list and get associated person data and fill into hash map and return back to original associated person list
        ObservableFromIterable<HashMap<String, Object>> listFlowable = new ObservableFromIterable<>(listAssociatedPerson);
        // Each entry passes through getAPDataFromDatabase in list order, and blockingGet waits on
        // the calling thread until the whole list is collected. The cast relies on the collected
        // list being an ArrayList.
        return (ArrayList<HashMap<String, Object>>) listFlowable
                .map(apMappingData -> getAPDataFromDatabase(apMappingData, database))
                .toList()
                .blockingGet();
    }

    /**
     * Strips local bookkeeping keys from the outgoing body. When incident_id holds a real value,
     * incident_no is dropped and _id is set to the encrypted incident_id text. A JSON null prints
     * as "null" and so counts as absent; then incident_id, incident_no and updated_on are all
     * removed.
     */
    private void removeUnnecessaryParams(JsonObject json) {

        json.remove("documentType");
        json.remove("documentTypeId");
        json.remove("documentId");
        json.remove("idValue");
        json.remove("is_sync");
        json.remove("is_media_sync");
        json.remove("is_pending");
        json.remove("sync_status_date");


        if (json.get("incident_id") != null && !json.get("incident_id").toString().equalsIgnoreCase("null")) {
            json.remove("incident_no");
            json.addProperty("_id", StringSanitizer.encrypt(json.get("incident_id").getAsString()));
        } else {
            json.remove("incident_id");
            json.remove("incident_no");
            json.remove("updated_on");
        }



        // The updated_from and version labels depend on MyApplication.instance.isTrackpad().
        if (MyApplication.instance.isTrackpad()){
            json.addProperty("updated_from", "TRACKPAD");
            json.addProperty("version", "android_trackpad_1.9.7");
        }else{
            json.addProperty("version", "android_1.9.7");
            json.addProperty("updated_from", "COMMUNICATOR");
        }


        json.remove("created_from_web");
        json.remove("form_count");
        json.remove("un_sync_media_list");
        json.remove("is_draft");

    }

    @Override
    public Reader getReader(String json) {
        // getBytes and InputStreamReader both use the platform default charset, so the text is
        // encoded and decoded the same way.
        return new InputStreamReader(new ByteArrayInputStream(json.getBytes()));
    }

    @Override
    public void onWorkCompleted(boolean isSuccess, JSONObject outputData) {
        try {
            if (isSuccess && outputData != null && outputData.has("status_code")) {
                switch (outputData.getInt("status_code")) {
                    case 201:
                    case 200: {
                        //insert incidnet id into database
                        saveIncidentDataIntoDB(outputData);
                        saveAssociatedPersonDataIntoDB(outputData);
                        saveAssociatedPersonMappingDataIntoDB(outputData);
                    }
                    break;
                    default:
                        break;
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }finally {
            getApplicationContext().sendBroadcast(new Intent("REFRESH_INCIDENT_QUEUE_EVENT"));
            getApplicationContext().sendBroadcast(new Intent("REFRESH_TRACKPAD_INCIDENT_QUEUE"));

        }
    }

    /**
     * Removes keys that are local or not sent for each person. The final checks use
     * String.valueOf, so a missing key gives the text "null", which is not empty. Only an
     * associated_person_id stored as an empty string drops both person ids; in every other case,
     * absence included, they stay and assoc_unique_id is dropped instead. is_deleted likewise goes
     * only when it is an empty string.
     */
    private void removeAPUnnecessaryFields(HashMap<String, Object> apMappingData){
        apMappingData.remove("updated_on");
        apMappingData.remove("documentId");
        apMappingData.remove("updated_by_name");
        apMappingData.remove("sub_status");
        apMappingData.remove("token");
        apMappingData.remove("incident_form_id");
        apMappingData.remove("facility_id");
        apMappingData.remove("event_id");
        apMappingData.remove("created_by_id");
        apMappingData.remove("created_by_name");
        apMappingData.remove("updated_by_id");
        apMappingData.remove("documentTypeId");
        apMappingData.remove("documentType");
        apMappingData.remove("created_on");
        apMappingData.remove("incident_unique_id");
        apMappingData.remove("incident_id");
        apMappingData.remove("record_no");
        apMappingData.remove("record_id");
        apMappingData.remove("uniqueID");
        apMappingData.remove("incident_associated_person_unique_id");
        apMappingData.remove("unSyncMediaList");
        apMappingData.remove("is_draft");
        apMappingData.remove("un_sync_ap_media");
        apMappingData.remove("un_sync_ap_inc_media");

        if (TextUtils.isEmpty( String.valueOf(apMappingData.get("associated_person_id")))) {
            apMappingData.remove("associated_person_id");
            apMappingData.remove("incident_associated_person_id");
        } else {
            apMappingData.remove("assoc_unique_id");
        }

        if (TextUtils.isEmpty(String.valueOf(apMappingData.get("is_deleted")))) {
            apMappingData.remove("is_deleted");
        }
    }

    /**
     * Writes each person in associated_person_data.associated_person back to its local document. A
     * missing object or array raises NullPointerException, which is caught along with IO, database
     * and JSON errors. Any of these ends the loop for all remaining entries.
     */
    private void saveAssociatedPersonDataIntoDB(JSONObject outputData) {
        try {
            JSONObject outDataJson = outputData.optJSONObject("associated_person_data");
            JSONArray associatedPersonJsonArray = outDataJson.optJSONArray("associated_person");


            ObjectMapper mapper = new ObjectMapper();
            // AUTO_CLOSE_SOURCE closes the reader when parsing ends. Unknown keys are ignored, and
            // an empty string maps to null for object-typed properties.
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);


            for (int i=0;i<associatedPersonJsonArray.length();i++) {
                JSONObject apJsonObj = associatedPersonJsonArray.getJSONObject(i);
                JsonParser parser = new JsonFactory().createParser(getReader(apJsonObj.toString()));
                //get AssociatedPersonDetails data from json
                parser.setCodec(mapper);
                // nextToken moves the parser onto the opening START_OBJECT token so that
                // readValueAs can bind the whole object.
                parser.nextToken();
                AssociatedPersonDetails associatedPersonDetails = parser.readValueAs(AssociatedPersonDetails.class);


                //get document of ap details from database
                Database dbInstance = CouchDataBaseManager.getInstance().getDatabase();
                Expression eqDocType = Expression.property("documentType").equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE));
                PropertyExpression associatedPersonId = Expression.property("associated_person_id");

                // Finds the local person by server id: the reply's id is decrypted and compared
                // with the stored associated_person_id. Only the first match's assoc_unique_id is
                // used.
                ResultSet rs = QueryBuilder.select(SelectResult.expression(Expression.property("assoc_unique_id")))
                        .from(DataSource.database(dbInstance))
                        .where(eqDocType.and(Expression.string(StringSanitizer.decrypt(associatedPersonDetails.getId())).equalTo(associatedPersonId)))
                        .execute();

                String assocUniqueId = "";
                for (com.couchbase.lite.Result result : rs) {
                    assocUniqueId = result.getString("assoc_unique_id");
                    associatedPersonDetails.setAssociatedPersonDeviceUniqueId(assocUniqueId);
                    break;
                }
                String apDetailsDocId = AppUtils.getDocumentId(AssociatedPersonDetails.DOCUMENT_TYPE, assocUniqueId);
                Document apDetailsDoc = dbInstance.getDocument(apDetailsDocId);

                // getDocument returns null when no document has that id, so when no stored person
                // matched, the assoc_unique_id carried in the reply itself is tried.
                if (apDetailsDoc==null){
                    String assocUniqueIdNew = apJsonObj.optString("assoc_unique_id");
                    String apDetailsDocIdNew = AppUtils.getDocumentId(AssociatedPersonDetails.DOCUMENT_TYPE, assocUniqueIdNew);
                    apDetailsDoc = dbInstance.getDocument(apDetailsDocIdNew);
                    associatedPersonDetails.setAssociatedPersonDeviceUniqueId(apJsonObj.optString("assoc_unique_id"));
                }

                String id = StringSanitizer.decrypt(associatedPersonDetails.getId());

                if (apDetailsDoc != null) {
                    MutableDocument mutableDocument = apDetailsDoc.toMutable();

                    Map<String, Object> propertiesDoc = mutableDocument.toMap();
                    // associatedPersonDetails1 is the same object, not a copy. Its id is
                    // decrypted, updated_on is cleared, and the false flag then processes the
                    // remaining fields.
                    AssociatedPersonDetails associatedPersonDetails1 = associatedPersonDetails;
                    associatedPersonDetails1.setId(StringSanitizer.decrypt(associatedPersonDetails1.getId()));
                    associatedPersonDetails1.setUpdatedOn("");
                    encryptOrDecryptAPDetailsFields(associatedPersonDetails1,false);

                    HashMap<String, Object> map = mapper.convertValue(associatedPersonDetails1, HashMap.class);

                    // setData replaces every property, so un_sync_ap_media is copied from the
                    // stored document to keep its local pending-media list.
                    map.put("un_sync_ap_media", propertiesDoc.get("un_sync_ap_media"));

                    mutableDocument.setData(map);
                    dbInstance.save(mutableDocument);

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each entry of ims_inc_associated_person back to its local mapping document. Three
     * queries recover local keys from server ids: incident_id gives incident_unique_id,
     * associated_person_id gives assoc_unique_id, and both device keys together give
     * incident_associated_person_unique_id. In each loop the last row wins; with no row the field
     * keeps what the reply supplied.
     */
    private void saveAssociatedPersonMappingDataIntoDB(JSONObject outputData) {
        try {
            JSONObject outDataJson = outputData.optJSONObject("associated_person_data");
            JSONArray associatedPersonJsonArray = outDataJson.optJSONArray("ims_inc_associated_person");

            //iterate via data
            for (int i=0;i<associatedPersonJsonArray.length();i++){
                JSONObject apJsonObj = associatedPersonJsonArray.getJSONObject(i);
                JsonParser parser = new JsonFactory().createParser(getReader(apJsonObj.toString()));

                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

                parser.setCodec(mapper);
                parser.nextToken();

                IncidentAssociatedPersonMapping incidentAssociatedPersonMapping = parser.readValueAs(IncidentAssociatedPersonMapping.class);
                Database dbInstance = CouchDataBaseManager.getInstance().getDatabase();
                // A fresh mapper is built for each entry, with the same settings as the person
                // save.
                Expression eqDocType = Expression.property("documentType").equalTo(Expression.string("incidentDetails"));

                ResultSet rs = QueryBuilder.select(SelectResult.expression(Expression.property("incident_unique_id")))
                        .from(DataSource.database(dbInstance))
                        .where(eqDocType.and(Expression.string(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getIncidentId())).equalTo(Expression.property("incident_id"))))
                        .execute();

                for (com.couchbase.lite.Result result : rs) {
                    String docId = result.getString("incident_unique_id");
                    incidentAssociatedPersonMapping.setIncidentDeviceUniqueId(docId);
                }

                PropertyExpression associated_person_id = Expression.property("associated_person_id");
                eqDocType = Expression.property("documentType").equalTo(Expression.string(AssociatedPersonDetails.DOCUMENT_TYPE));
                rs = QueryBuilder.select(SelectResult.expression(Expression.property("assoc_unique_id")))
                        .from(DataSource.database(dbInstance))
                        .where(eqDocType.and(Expression.string(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getAssociatedPersonId())).equalTo(associated_person_id)))
                        .execute();

                for (com.couchbase.lite.Result result : rs) {
                    String docId = result.getString("assoc_unique_id");
                    incidentAssociatedPersonMapping.setAssociatedPersonDeviceUniqueId(docId);
                }


                String incidentAssociatedPersonUniqueId = "";
                eqDocType = Expression.property("documentType").equalTo(Expression.string(IncidentAssociatedPersonMapping.DOCUMENT_TYPE));
                rs = QueryBuilder.select(SelectResult.expression(Expression.property("incident_associated_person_unique_id")))
                        .from(DataSource.database(dbInstance))
                        .where(eqDocType.and(Expression.string(incidentAssociatedPersonMapping.getAssociatedPersonDeviceUniqueId()).equalTo(Expression.property("assoc_unique_id")))
                                .and(Expression.string(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getIncidentDeviceUniqueId())).equalTo(Expression.property("incident_unique_id"))))
                        .execute();


                for (com.couchbase.lite.Result resultSet : rs) {
                    incidentAssociatedPersonUniqueId = resultSet.getString("incident_associated_person_unique_id");
                    incidentAssociatedPersonMapping.setIncidentAssociatedPersonUniqueId(incidentAssociatedPersonUniqueId);
                }

                // The document id comes from the mapping key found above. The update runs only
                // when a stored document exists for it; otherwise the entry is skipped without
                // error.
                String apMDocID = AppUtils.getDocumentId(IncidentAssociatedPersonMapping.DOCUMENT_TYPE, incidentAssociatedPersonUniqueId);
                Document apMDoc = dbInstance.getDocument(apMDocID);
                incidentAssociatedPersonMapping.setId(StringSanitizer.decrypt(incidentAssociatedPersonMapping.getId()));
                incidentAssociatedPersonMapping.setUpdatedOn("");
                // The false flag decrypts the formData list ids as well as the scalar ids.
                encryptOrDecryptAPMappingDetailsFields(incidentAssociatedPersonMapping, false);

                if (apMDoc!=null) {
                    HashMap<String, Object> map = mapper.convertValue(incidentAssociatedPersonMapping, HashMap.class);

                    MutableDocument mutableDocument = apMDoc.toMutable();
                    Map<String, Object> propertiesDoc = mutableDocument.toMap();
                    // As with persons, the stored un_sync_ap_inc_media is carried over because
                    // setData replaces all properties.
                    map.put("un_sync_ap_inc_media", propertiesDoc.get("un_sync_ap_inc_media"));

                    mutableDocument.setData(map);
                    dbInstance.save(mutableDocument);
                    }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }  catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the reply's data object into the stored incident found by incident_unique_id. Only
     * IO, database and JSON errors are caught. A missing data object, stored document or
     * un_sync_media_list raises NullPointerException, which leaves the method.
     */
    private void saveIncidentDataIntoDB(JSONObject outputData) {
        JSONObject data = outputData.optJSONObject("data");

        try {
            if (data.has("is_media_sync") && data.get("is_media_sync")!=null){
                // is_media_sync is removed from the reply because it is set locally below.
                data.remove("is_media_sync");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Database dbInstance = CouchDataBaseManager.getInstance().getDatabase();
        String incidentUniqueId = data.optString("incident_unique_id");
        String docID = AppUtils.getDocumentId("incidentDetails", incidentUniqueId);
        Document design = dbInstance.getDocument(docID);

        MutableDocument mutableDoc = design.toMutable();
        Map<String, Object> properties = mutableDoc.toMap();
        // The device unique id and pending media list are read from the stored document before
        // setData overwrites it.
        String uniqueId = (String) properties.get("incident_unique_id");
        ArrayList<HashMap<String, Object>> unSyncMediaList = (ArrayList<HashMap<String, Object>>) properties.get("un_sync_media_list");


        if (unSyncMediaList.size() > 0) {
            unSyncMediaList.size();
        }
        try {
            JsonParser parser = new JsonFactory().createParser(getReader(data.toString()));

            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

            parser.setCodec(mapper);
            parser.nextToken();


            IncidentDetails incidentDetails = parser.readValueAs(IncidentDetails.class);
            incidentDetails.setUnSyncMediaList(unSyncMediaList);

            // The server id comes from the top-level incident_id of the reply, decrypted, and
            // is_sync is reset to "0".
            incidentDetails.setId(StringSanitizer.decrypt(outputData.optString("incident_id")));
            incidentDetails.setIsSync("0");
            // is_media_sync is "1" when the incident has pending media or the AP media sync
            // preference is "1". For example, an empty list with the preference at "0" gives "0".
            if (unSyncMediaList.size() > 0 || TextUtils.equals("1", Pref. getInstance().getAPMediaSync())) {
                incidentDetails.setIsMediaSync("1");

            } else {
                incidentDetails.setIsMediaSync("0");

            }

            incidentDetails.setIncidentDeviceUniqueId(uniqueId);
            incidentDetails.setUpdatedOn("");
            encryptOrDecryptIncidentDetailsFields(incidentDetails, false);

            // The cast unboxes, so status must be held as an Integer in the JSONObject. Status 4
            // sets is_pending to 1; any other value sets it to 0.
            if ((int)data.get("status")==4) {
                incidentDetails.setIsPending(1);
            }else{
                incidentDetails.setIsPending(0);
            }

            HashMap<String, Object> map = mapper.convertValue(incidentDetails, HashMap.class);
            mutableDoc.setData(map);
            dbInstance.save(mutableDoc);

            // Media sync is started only when no sync is running. If the download service is
            // already running, it is told through a local broadcast carrying the incident unique
            // id plus an event-bus message. Otherwise the media sync service is started for this
            // incident.
            if (!SyncServiceController.getInstance().isSyncInProgress()) {
                if (SyncServiceController.getInstance().isServiceRunning(getApplicationContext(), ServiceDownloadManger.class)) {
                    Intent i = new Intent("get_incident_id");
                    i.putExtra("incident_unique_id", incidentDetails.getIncidentDeviceUniqueId());
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                    RxEventBus.instance.eventSubject.onNext("START_MEDIA_SYNC_EVENT");
                } else {
                    SyncServiceController.getInstance().startMediaSyncService(getApplicationContext(), incidentDetails.getIncidentDeviceUniqueId());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
