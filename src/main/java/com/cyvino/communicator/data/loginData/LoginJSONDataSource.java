/*
 * Imports a login reply into the local Couchbase Lite database. importLoginDetails reads one
 * LoginInfoDetails object from a Reader with Jackson and derives the RTL facility lists for the
 * account and the user. It then replaces the communicator's location and section mapping
 * documents, appends the object to the caller's list and saves it. parseLoginResponse returns a
 * cold Observable built on LoginResponseSubscribe, which receives this source and the reply. All
 * database work runs on the calling thread, and most failures are printed rather than thrown.
 */
package com.cyvino.communicator.data.loginData;

import android.content.Context;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import app.core.common.feature.login.LoginResponseSubscribe;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.cyvino.communicator.data.communicator.models.CommunicatorAssignedLocationMapping;
import com.cyvino.communicator.data.communicator.models.CommunicatorAssignedSectionMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.loginData.subscriptionModel.DeviceDetails;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.data.user.models.User;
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
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class LoginJSONDataSource extends BaseCsvDataSource implements LoginDataSource {
    private static final String TAG = "UserJsonDataSource";

    /**
     * File name that getUsers passes to parseJson together with the "user" type.
     */
    public static final String EVENTS_FILE_NAME = "account_user.json";

    /**
     * Deletes every document whose documentType equals the argument. The query returns only each
     * document's ID, read back under the column name "id", and each ID is looked up and deleted.
     * Any exception stops the loop and is printed: documents already deleted stay gone and the
     * rest remain.
     */
    private void deleteMapping(String documentType) {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            Expression whereExpression = Expression.property("documentType").equalTo(Expression.string(documentType));
            SelectResult communicatorAssignedLocationMappingReferenceSelectResult = SelectResult.expression(Meta.id);
            Query query = QueryBuilder.select(communicatorAssignedLocationMappingReferenceSelectResult)
                    .from(DataSource.database(database))
                    .where(whereExpression);

            ResultSet oldResults = query.execute();
            for (Result oldResult : oldResults) {
                String id = oldResult.getString("id");
                Document oldDocument = database.getDocument(id);
                if (oldDocument != null) {
                    database.delete(oldDocument);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns a new list, in input order, of the facilities whose getModuleIds() contains "1",
     * "5", "7" or "8". For example, module ids holding "2" and "5" are kept, while ones holding
     * only "3" are dropped. Empty input gives an empty list.
     */
    private static ArrayList<Facility> getRTLPermission(ArrayList<Facility> arrayList) {
        ArrayList<Facility> rtlArraList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getModuleIds().contains("1")||arrayList.get(i).getModuleIds().contains("5")||arrayList.get(i).getModuleIds().contains("7")|arrayList.get(i).getModuleIds().contains("8")) {
                rtlArraList.add(arrayList.get(i));
            }
        }
        return rtlArraList;
    }

    /**
     * Builds one location mapping per entry of maps and saves them as a batch. accountId, deviceId
     * and facilityId must already be plain decimal text, because they go straight into
     * Long.parseLong; only each location_id passes through StringSanitizer.decrypt first. Every
     * mapping gets isDeleted 0 and its id set to the device ID.
     */
    private void insertCommunicatorAssignedLocationMapping(String accountId, String deviceId, String facilityId, List<Map<String, Object>> maps) {
        List<BaseDocument> baseDocumentArrayList = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            CommunicatorAssignedLocationMapping communicatorAssignedLocationMapping = new CommunicatorAssignedLocationMapping();
            communicatorAssignedLocationMapping.setAccountId(Long.parseLong(accountId));
            communicatorAssignedLocationMapping.setCommunicatorId(Long.parseLong(deviceId));
            communicatorAssignedLocationMapping.setFacilityId(Long.parseLong(facilityId));
            // A missing location_id becomes the text "null" through String.valueOf before
            // decryption.
            communicatorAssignedLocationMapping.setLocationId(Long.parseLong(StringSanitizer.decrypt(String.valueOf(map.get("location_id")))));
            communicatorAssignedLocationMapping.setIsDeleted(0);
            communicatorAssignedLocationMapping.setId(deviceId);
            baseDocumentArrayList.add(communicatorAssignedLocationMapping);
        }
        insertMappingDocuments(baseDocumentArrayList);
    }

    /**
     * Follows the location variant, except that accountId and facilityId also pass through
     * StringSanitizer.decrypt before parsing, along with each section_id. The caller hands in
     * values it has already decrypted once.
     */
    private void insertCommunicatorAssignedSectionMapping(String accountId, String deviceId, String facilityId, List<Map<String, Object>> maps) {
        List<BaseDocument> baseDocumentArrayList = new ArrayList<>();
        for (Map<String, Object> map : maps) {
            CommunicatorAssignedSectionMapping communicatorAssignedSectionMapping = new CommunicatorAssignedSectionMapping();
            communicatorAssignedSectionMapping.setAccountId(Long.parseLong(StringSanitizer.decrypt(accountId)));
            communicatorAssignedSectionMapping.setCommunicatorId(Long.parseLong(deviceId));
            communicatorAssignedSectionMapping.setFacilityId(Long.parseLong(StringSanitizer.decrypt(facilityId)));
            communicatorAssignedSectionMapping.setSectionId(Long.parseLong(StringSanitizer.decrypt(String.valueOf(map.get("section_id")))));
            communicatorAssignedSectionMapping.setId(deviceId);
            communicatorAssignedSectionMapping.setIsDeleted(0);
            baseDocumentArrayList.add(communicatorAssignedSectionMapping);
        }
        insertMappingDocuments(baseDocumentArrayList);
    }

    /**
     * Saves each document as a map under its getDocumentId. The subscription has no scheduler, so
     * every save finishes on the calling thread before this method returns. A failure on one
     * document is printed and the next one is still tried; a null list throws at requireNonNull
     * and is printed by the outer catch.
     */
    private void insertMappingDocuments(List<BaseDocument> baseDocumentArrayList) {

        Database database;
        try {
            database = CouchDataBaseManager.getInstance().getDatabase();
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

            ObjectMapper finalObjectMapper = objectMapper;
            Objects.requireNonNull(baseDocumentArrayList, "source is null");
            new ObservableFromIterable<>(baseDocumentArrayList).subscribe(new DisposableObserver<BaseDocument>() {
                @Override
                public void onNext(BaseDocument baseDocument) {
                    try {

                        Map<String, Object> documentMap = finalObjectMapper.convertValue(baseDocument, HashMap.class);
                        MutableDocument mutableDocument = new MutableDocument(baseDocument.getDocumentId());
                        mutableDocument.setData(documentMap);
                        database.save(mutableDocument);
                        baseDocument.getDocumentId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check comes before the deletes, so a reply without device details or assigned
     * locations leaves the stored mappings untouched. Otherwise both mapping types are deleted in
     * full and rebuilt from the reply. The device ID is decrypted once, and accountId is decrypted
     * again for each entry.
     */
    private void parseCommunicatorAssignedLocationSectionDetails(DeviceDetails communicatorAssignedLocationSectionLists, String accountId) {
        try {
            if (communicatorAssignedLocationSectionLists == null || communicatorAssignedLocationSectionLists.getAssignedLocationDetails() == null) {
                return;
            }

            deleteMapping("communicatorAssignedLocationMapping");
            deleteMapping("communicatorAssignedSectionMapping");

            String deviceId = StringSanitizer.decrypt(communicatorAssignedLocationSectionLists.getId());

            Observable<Object> lists = Observable.fromIterable(communicatorAssignedLocationSectionLists.getAssignedLocationDetails());
            lists.subscribe(new DisposableObserver<Object>() {

                @Override
                public void onNext(Object object) {
                    // Each entry must be a map holding facility_id and, optionally, location_ids
                    // and section_ids lists of maps. An entry with neither list writes nothing.
                    Map<String, Object> mp = (Map<String, Object>) object;

                    String facilityId = StringSanitizer.decrypt(String.valueOf(mp.get("facility_id")));

                    if (mp.containsKey("location_ids")) {
                        List<Map<String, Object>> myLocations = (List<Map<String, Object>>) mp.get("location_ids");
                        insertCommunicatorAssignedLocationMapping(StringSanitizer.decrypt(accountId), deviceId, facilityId, myLocations);
                    }

                    if (mp.containsKey("section_ids")) {
                        List<Map<String, Object>> mySections = (List<Map<String, Object>>) mp.get("section_ids");
                        insertCommunicatorAssignedSectionMapping(StringSanitizer.decrypt(accountId), deviceId, facilityId, mySections);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first JSON value; nextToken positions the parser at its start so that
     * readValueAs binds the whole object. The result goes to two places: it is appended to
     * listlogin, which the caller owns, and saved to database under its getDocumentId. Only
     * IOException is caught around parsing, so a reply missing account or user details throws a
     * NullPointerException before anything is added, mapped or saved.
     */
    public void importLoginDetails(Reader loginData, ArrayList<LoginInfoDetails> listlogin, Database database) {
        try {
            JsonFactory loginJsonFactory = new JsonFactory();
            JsonParser jsonParser = loginJsonFactory.createParser(loginData);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

            jsonParser.setCodec(objectMapper);

            LoginInfoDetails loginInfoDetails;
            jsonParser.nextToken();
            loginInfoDetails = jsonParser.readValueAs(LoginInfoDetails.class);
            // The RTL lists are set before the map conversion, so they are saved with the
            // document.
            loginInfoDetails.getAccountDetails().setAccountRTLFacilities(getRTLPermission(loginInfoDetails.getAccountDetails().getAccountFacilities()));
            loginInfoDetails.getUserDetails().setUserRTLFacilities(getRTLPermission(loginInfoDetails.getUserDetails().getUserFacilityInfo()));
            if (loginInfoDetails != null) {
                // Mapping errors are printed inside that method and do not stop the login document
                // from being saved.
                parseCommunicatorAssignedLocationSectionDetails(loginInfoDetails.getDeviceDetails(), loginInfoDetails.getAccountDetails().getAccountId());
            }
            listlogin.add(loginInfoDetails);
            Map<String, Object> documentMap = objectMapper.convertValue(loginInfoDetails, HashMap.class);
            try {
                MutableDocument mutableDocument = new MutableDocument(loginInfoDetails.getDocumentId());

                mutableDocument.setData(documentMap);
                database.save(mutableDocument);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callbacks argument is never invoked, and the count returned by getCount is discarded.
     */
    @Override
    public void getUsers(Context mContext, LoadUsersCallbacks loadUsersCallbacks) {
        parseJson("user", mContext, User.class, EVENTS_FILE_NAME);
        getCount("user");
    }
    /**
     * Nothing runs until the returned Observable is subscribed; each subscription calls the same
     * LoginResponseSubscribe instance.
     */
    @Override
    public Observable<ArrayList<LoginInfoDetails>> parseLoginResponse(final JSONObject responseJsonObject) {
        LoginResponseSubscribe loginResponseSubscribe = new LoginResponseSubscribe(this,responseJsonObject);
        Observable<ArrayList<LoginInfoDetails>> loginResponseObservable = new ObservableCreate<>(loginResponseSubscribe);
        return loginResponseObservable;
    }
}
