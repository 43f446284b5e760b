/*
 * Talks to the communicator endpoints of the server and keeps the device's local state in step
 * with them: it fetches communicator records, parses them with a streaming Jackson reader, and
 * stores them and their facility mappings in Couchbase Lite; it also reports or resets this
 * device. The status flow is a chain: updateDeviceStatus posts the device identity,
 * parseUpdateDeviceResponse stores the returned device_details, getPermissions fetches the login
 * payload, and parseLoginResponseToGetPermissions persists it, copies settings into the Pref and
 * PersistUserData singletons and rebuilds the assigned location and section mappings before
 * calling onUpdateDeviceDetails. Results reach callers through callbacks or Rx types, and caught
 * exceptions are printed rather than rethrown. The only instance state is the last fetched
 * communicator list and the last update request, which cancelUpdateDeviceStatus disposes.
 */
package com.cyvino.communicator.data.communicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.data.base.BaseCsvDataSource;
import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.communicator.models.Communicator;
import com.cyvino.communicator.data.communicator.models.CommunicatorAssignedLocationMapping;
import com.cyvino.communicator.data.communicator.models.CommunicatorAssignedSectionMapping;
import com.cyvino.communicator.data.communicator.models.CommunicatorFacilityMapping;
import com.cyvino.communicator.data.incidents.AssignedToModel;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.LoginDao;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.data.loginData.subscriptionModel.DeviceDetails;
import com.cyvino.communicator.data.loginData.subscriptionModel.DeviceSettings;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the data source for communicator records and as the handler for device status
 * updates, so one instance carries the state of both flows.
 */
public class CommunicatorRemoteDataSource extends BaseRemoteDataSource implements CommunicatorDataSource, CommunicatorDataSource.UpdateDeviceStatus{
    private static final String TAG = "CommunicatorRemoteDataSource";
    /**
     * Request started by the most recent updateDeviceStatus call. It stays null until the first
     * call, and each new call overwrites it, so cancelUpdateDeviceStatus can only reach the latest
     * request.
     */
    private ApiRequest mUpdateApiRequest;
    /**
     * Holds the list from the last successful getCommunicator response. It is replaced wholesale
     * on each success, never appended to, and is left unchanged when a call fails.
     */
    private ArrayList<Communicator> mCommunicatorArrayList = new ArrayList<>();

    /**
     * Same path that getCommunicator hard-codes, but getCommunicator builds its own request body
     * instead of using the sort and field builders below.
     */
    @Override
    public String getAPIEndPoint() {
        return "/communicator/get";
    }

    /**
     * Type tag for the main communicator documents. The mapping cleanup in onSuccessResponse
     * selects by the separate type communicatorFacilityMapping.
     */
    @Override
    public String getDocumentType() {
        return "communicator";
    }

    /**
     * Builds a single ascending sort on id, for example [{"colId":"id","sort":"asc"}].
     * JSONObject.put throws only for a null key, so in practice the one-element array is returned.
     */
    @Override
    public JSONArray getSortParameters() {
        JSONArray jsonArray = new JSONArray();
        JSONObject sortObject = new JSONObject();
        try {
            sortObject.put("colId", "id");
            sortObject.put("sort", "asc");
            jsonArray.put(sortObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Turns the Communicator field names reported by ActivityUtils.getFieldNames, given the list
     * account_id, facility_data, permissions, into {"name": ...} objects. It then appends
     * facility_id, facility_name and permission by hand, so these three columns come last in the
     * request.
     */
    @Override
    public JSONArray getFieldsParameters() {
        ArrayList<String> subClassRefrenceModelNames = new ArrayList<>();
        subClassRefrenceModelNames.add("account_id");
        subClassRefrenceModelNames.add("facility_data");
        subClassRefrenceModelNames.add("permissions");
        JSONArray fieldsParamsArray = new JSONArray();
        for (String requiredColumn : ActivityUtils.getFieldNames(Communicator.class, subClassRefrenceModelNames)) {
            JSONObject field = new JSONObject();
            try {
                field.put("name", requiredColumn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fieldsParamsArray.put(field);
        }
        try {
            fieldsParamsArray.put(new JSONObject().put("name", "facility_id"));
            fieldsParamsArray.put(new JSONObject().put("name", "facility_name"));
            fieldsParamsArray.put(new JSONObject().put("name", "permission"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return fieldsParamsArray;
    }

    /**
     * No filter object is supplied for this document type.
     */
    @Override
    public JSONArray getFilterParameters() {
        return null;
    }

    /**
     * Stores one page of synced communicators. It first inserts the main rows, and only after that
     * insert succeeds does it replace the facility mappings, so mappings are rebuilt against the
     * ids that were actually stored.
     */
    @Override
    public void onSuccessResponse(JSONObject jsonObject) {
        // A response without a data key yields null here, and that null is passed straight on to
        // parseJson.
        JSONArray dataJsonArray = jsonObject.optJSONArray("data");
        ArrayList communicatorList = parseJson(dataJsonArray, Communicator.class); // this give list of Table main models by parsing received json.
        ArrayList communicatorFacilityMappingList = new ArrayList(); // collects the communicator facility mappings
        //Insert Main table Data
        insertMainTableData(communicatorList).subscribeOn(io.reactivex.schedulers.Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .doAfterSuccess(new Consumer<List<String>>() {
                    // Runs once the main-table insert has emitted its list of stored document ids.
                    // Mapping work therefore never starts if the insert fails.
                    @Override
                    public void accept(List<String> mainTableDocIdList) {
                        // Merges the facility mappings of every communicator into one list under
                        // the key communicatorFacilityMapping. For an empty communicatorList the
                        // reduce falls back to an empty map, so the key check below fails and
                        // nothing is added.
                        HashMap<String,Object> mappingMap = prepareMappingLists(communicatorList);
                        if (mappingMap != null && mappingMap.containsKey("communicatorFacilityMapping")
                                && mappingMap.get("communicatorFacilityMapping") != null){
                            communicatorFacilityMappingList.addAll((ArrayList)mappingMap.get("communicatorFacilityMapping"));
                        }
                        // The old mappings are found by documentType plus communicator_id matched
                        // against the stored main ids. This filter is handed to deleteMappings
                        // before the insert below, so the new rows are not removed with the old
                        // ones.
                        Expression exp = Expression.property("documentType").equalTo(Expression.string("communicatorFacilityMapping"));
                        PropertyExpression propExp = Expression.property("communicator_id");
                        // The cast succeeds only if the insert actually emitted an ArrayList at
                        // runtime.
                        ArrayList<String> mainTableDocIdListLocal = (ArrayList<String>) mainTableDocIdList;
                        deleteMappings(mainTableDocIdListLocal, exp, propExp);
                        // Mapping insert errors are only printed. The main rows stay stored even
                        // if this step fails.
                        insertMappingTableData(communicatorFacilityMappingList).subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) Throwable::printStackTrace);
                    }
                }).subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) Throwable::printStackTrace);
    }

    /**
     * Fetches the filtered communicator list directly. The parsed list replaces
     * mCommunicatorArrayList and goes to onDataLoaded. A 200 response without a data array
     * reports onErrorOccurred.
     */
    @Override
    public void getCommunicator(Context mContext, LoadCommunicatorCallbacks mCallbacks) {
        // Posts the body from getDataJsonObject as the data form field. The filter therefore
        // depends on the current login type and grab-and-go setting at call time.
        String url = "/communicator/get";
        HashMap hashMap = new HashMap();
        hashMap.put("data", getDataJsonObject().toString());
        String apiEndPoint = url + hashMap;
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, url, hashMap);
        builder.callback = new RequestCallback() {
                    @Override
                    public void failure(Throwable e, String errorMessage) {
                        mCallbacks.onErrorOccurred();
                    }
                    @Override
                    @SuppressLint("LongLogTag")
                    public void success(JSONObject response) {
                        // Checks the snake_case key status_code, as updateDeviceStatus does.
                        // getPermissions reads statusCode instead.
                        if (response.optInt("status_code") == 200) {
                            try {
                                // getJSONArray throws when data is missing or is not an array; the
                                // catch below turns that into onErrorOccurred.
                                JSONArray jsonArray = response.getJSONArray("data");
                                // parseLoadDevicesResponse never throws. If parsing stops midway,
                                // the callback receives only the communicators parsed so far.
                                mCommunicatorArrayList = parseLoadDevicesResponse(jsonArray);
                                mCallbacks.onDataLoaded(mCommunicatorArrayList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mCallbacks.onErrorOccurred();
                            }
                        } else {
                            mCallbacks.onErrorOccurred();
                        }
                    }
                };
        builder.build().execute();
    }

    /**
     * Stores the progress callbacks on the instance before starting the request. A later call
     * replaces the callbacks of an earlier one that is still running.
     */
    @Override
    public Observable<List<Communicator>> getCommunicatorList(String requestParam, LoadDataProgressCallbacks mLoadDataProgressCallbacks) {
        this.mLoadDataProgressCallbacks = mLoadDataProgressCallbacks;
        return makeAPIRequest(requestParam, "");
    }

    @Override
    public Observable<ArrayList<Communicator>> getCommunicatorListFromIdList(ArrayList<Expression> defaultFilterExpressionList) {
        return null;
    }

    @Override
    public Observable<AssignedToModel> getAssignedToDevices(String convertedExpression) {
        return null;
    }

    @Override
    public Single<ArrayList<Long>> getCommunicatorAssignedToSectionIds(long accountId, long communicatorId) {
        return null;
    }

    @Override
    public Single<ArrayList<Long>> getAssignedToLocationIds(long accountId, long communicatorId) {
        return null;
    }

    /**
     * Disposes only the request kept in mUpdateApiRequest. Calling this when the request is
     * already disposed, or before any update call, does nothing.
     */
    @Override
    public void cancelUpdateDeviceStatus(){
        if (mUpdateApiRequest != null && !mUpdateApiRequest.disposable.isDisposed()) {
            mUpdateApiRequest.disposable.dispose();
        }
    }

    /**
     * Builds the body for getCommunicator. For an Administrator with grab-and-go "0" it yields
     * columnFilter {device_type:{values:"1"}, grab_and_go:{values:"0"}, status:{values:"0"}}, a
     * sort on communicator_name ascending, and seven requested field names.
     */
    private JSONObject getDataJsonObject() {
        JSONObject dataObject = new JSONObject();
        try {
            JSONObject deviceTypeObj = new JSONObject();
            // device_type is "1" only for the exact login type Administrator. Every other type,
            // including an empty or null one, gets "0".
            if (TextUtils.equals(Pref.getInstance().getUserLoginType(), "Administrator")) {
                deviceTypeObj.put("values", "1");
            } else {
                deviceTypeObj.put("values", "0");
            }
            JSONObject grabAndGoObj = new JSONObject();
            JSONObject statusObj = new JSONObject();

            JSONObject facilityObj1 = new JSONObject();
            if (!TextUtils.isEmpty(PersistUserData.getInstance().getAccountFacilityID())){
                facilityObj1.put("facility_id", PersistUserData.getInstance().getAccountFacilityID());
            }else {
                facilityObj1.put("facility_id", Pref.getInstance().getSelectedFacilityID());
            }
            // Only an exact grab-and-go value of "0" limits grab_and_go and status to "0". Any
            // other value, including empty or null, widens both filters to "0,1".
            if (TextUtils.equals(PersistUserData.getInstance().getGrabAndGo(), String.valueOf(0))) {
                grabAndGoObj.put("values", "0");
                statusObj.put("values", "0");
            } else {
                grabAndGoObj.put("values", "0,1");
                statusObj.put("values", "0,1");
            }
            JSONArray innerArray = new JSONArray();
            innerArray.put(facilityObj1);
            JSONArray facilityArray = new JSONArray();
            JSONObject facilityObj2 = new JSONObject();
            facilityObj2.put("facility_filter", innerArray);
            facilityArray.put(facilityObj2);

            // Sorts by communicator_name here, whereas getSortParameters sorts by id.
            JSONObject sortObj = new JSONObject();
            sortObj.put("sort", "asc");
            sortObj.put("colId", "communicator_name");
            JSONArray sortArray = new JSONArray();
            sortArray.put(sortObj);

            JSONObject columnFilterObj = new JSONObject();
            columnFilterObj.put("device_type", deviceTypeObj);
            columnFilterObj.put("grab_and_go", grabAndGoObj);
            columnFilterObj.put("status", statusObj);

            // The seven requested columns, in the order they are added below, are permission,
            // communicator_name, description, device_type, grab_and_go, status and facility_name.
            JSONArray fieldsArray = new JSONArray();
            JSONObject permissionObj = new JSONObject();
            permissionObj.put("name", "permission");

            JSONObject communicatorNameObj = new JSONObject();
            communicatorNameObj.put("name", "communicator_name");

            JSONObject descriptionObj = new JSONObject();
            descriptionObj.put("name", "description");

            JSONObject deviceTypeObj1 = new JSONObject();
            deviceTypeObj1.put("name", "device_type");

            JSONObject grabAndGoObj1 = new JSONObject();
            grabAndGoObj1.put("name", "grab_and_go");

            JSONObject statusObj1 = new JSONObject();
            statusObj1.put("name", "status");

            JSONObject facilityObj3 = new JSONObject();
            facilityObj3.put("name", "facility_name");

            fieldsArray.put(permissionObj);
            fieldsArray.put(communicatorNameObj);
            fieldsArray.put(descriptionObj);
            fieldsArray.put(deviceTypeObj1);
            fieldsArray.put(grabAndGoObj1);
            fieldsArray.put(statusObj1);
            fieldsArray.put(facilityObj3);

            dataObject.put("columnFilter", columnFilterObj);
            dataObject.put("sort", sortArray);
            dataObject.put("fields", fieldsArray);

        } catch (JSONException e) {
            // On a JSONException the partly built object is returned and still sent.
            e.printStackTrace();
        }
        return dataObject;
    }

    /**
     * Streams the array element by element instead of binding it in one call. The first nextToken
     * consumes START_ARRAY, and each loop step moves to the next element so readValueAs can
     * consume that whole object. For "[]" the loop sees END_ARRAY at once and returns an empty
     * list.
     */
    private ArrayList<Communicator> parseLoadDevicesResponse(JSONArray jsonArray) {
        ArrayList<Communicator> communicators = new ArrayList<>();
        Reader reader = getJSONArrayReader(jsonArray);

        try {
            JsonParser jsonParser = new JsonFactory().createParser(reader);
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown properties are ignored and empty strings bind as null objects, so extra or
            // blank server fields do not abort parsing.
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            jsonParser.setCodec(objectMapper);
            jsonParser.nextToken();

            while(jsonParser.nextToken() != JsonToken.END_ARRAY) {
                Communicator communicator = jsonParser.readValueAs(Communicator.class);
                communicators.add(communicator);
            }
        } catch (IOException e) {
            // An IOException ends parsing, and the elements read before it are still returned.
            e.printStackTrace();
        }
        return communicators;
    }

    /**
     * Both the String.getBytes call and the InputStreamReader use the platform default charset, so
     * encoding and decoding match.
     */
    private static Reader getJSONArrayReader(JSONArray jsonArray) {
        return new InputStreamReader(new ByteArrayInputStream(jsonArray.toString().getBytes()));
    }

    private static Reader getJSONObjectReader(JSONObject jsonObject) {
        return new InputStreamReader(new ByteArrayInputStream(jsonObject.toString().getBytes()));
    }

    /**
     * Fetches the full login payload for this device. The path depends on
     * MyApplication.instance.isTrackpad(), and the request carries an empty parameter map.
     */
    @Override
    public void getPermissions(DeviceDetails mDeviceDeviceDetails, LoadCommunicatorCallbacks mCallbacks) {
        String url;
        if (MyApplication.instance.isTrackpad()){
            url = "/TrackpadAuthenticate";
        }else {
            url = "/communicatorAuthenticate";
        }
        HashMap hashMap = new HashMap();
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(0, url, hashMap);
        builder.callback = new RequestCallback() {
                    @Override
                    public void failure(Throwable e, String errorMessage) {
                        mCallbacks.onErrorOccurred();
                    }
                    @Override
                    public void success(JSONObject response) {
                        // Only a statusCode of 200 leads to parsing. Any other code, or a missing
                        // key (read as 0), reports onErrorOccurred.
                        if (response.optInt("statusCode") == 200) {
                            parseLoginResponseToGetPermissions(response, mDeviceDeviceDetails,mCallbacks);
                        } else {
                            mCallbacks.onErrorOccurred();
                        }
                    }
                };
        builder.build().execute();
    }


    /**
     * Earlier permission data is deleted before parsing starts, so a parse failure leaves none
     * stored. saveSubscriptionTierPermissionsInToModel and onUpdateDeviceDetails still run after a
     * caught IOException.
     */
    private void parseLoginResponseToGetPermissions(JSONObject jsonObject,DeviceDetails deviceDetails, LoadCommunicatorCallbacks mCallbacks) {
        Reader reader = BaseCsvDataSource.getReader(jsonObject);
        Database mDatabase = CouchDataBaseManager.getInstance().getDatabase();
        new LoginDao().deletePreviousPermissionsData(mDatabase);
        try {
            JsonParser jsonParser = new JsonFactory().createParser(reader);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            jsonParser.setCodec(objectMapper);
            // Moves the parser onto the root START_OBJECT so that readValueAs binds the whole
            // response as one LoginInfoDetails.
            jsonParser.nextToken();
            LoginInfoDetails mLoginInfoDetails = jsonParser.readValueAs(LoginInfoDetails.class);
            // Both facility lists are narrowed by getRTLPermission before updateDataToPref runs,
            // so the narrowed lists are the ones persisted and saved.
            mLoginInfoDetails.getAccountDetails().setAccountRTLFacilities(getRTLPermission(mLoginInfoDetails.getAccountDetails().getAccountFacilities()));
            mLoginInfoDetails.getUserDetails().setUserRTLFacilities(getRTLPermission(mLoginInfoDetails.getUserDetails().getUserFacilityInfo()));
            // Must run before the save below. updateDataToPref sets the user login type, and
            // AppUtils.getDocumentId reads it to build the document id.
            updateDataToPref(mLoginInfoDetails);
            // Converts the model back to a map so the whole login payload is stored as a single
            // Couchbase document. A save failure is only printed.
            Map<String, Object> mParseMap = objectMapper.convertValue(mLoginInfoDetails, HashMap.class);
            try {
                MutableDocument mutableDocument = new MutableDocument(AppUtils.getDocumentId(Pref.getInstance().getUserLoginType(), ""));
                mutableDocument.setData(mParseMap);
                mDatabase.save(mutableDocument);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        new LoginDao().saveSubscriptionTierPermissionsInToModel();
        mCallbacks.onUpdateDeviceDetails(deviceDetails);
    }

    /**
     * Keeps, in their original order, the facilities whose module ids contain any of "1", "5", "7"
     * or "8". A facility with module ids containing "7" is kept, one with only "2" and "3" is
     * dropped. A null list or null module ids throws.
     */
    private static ArrayList<Facility> getRTLPermission(ArrayList<Facility> accountFacilities) {
        ArrayList<Facility> mRTLFacilities = new ArrayList<>();
        for (int i = 0; i < accountFacilities.size(); i++) {
            if (accountFacilities.get(i).getModuleIds().contains("1")
                    || accountFacilities.get(i).getModuleIds().contains("5")
                    || accountFacilities.get(i).getModuleIds().contains("7") | accountFacilities.get(i).getModuleIds().contains("8")) {
                mRTLFacilities.add(accountFacilities.get(i));
            }
        }
        return mRTLFacilities;
    }

    /**
     * Copies the login payload into Pref and PersistUserData. The device-settings block and the
     * user-details block both write the date, time and temperature settings, and the user block
     * runs later, so its values win when both apply.
     */
    private void updateDataToPref(LoginInfoDetails loginInfoDetails) {
        Pref mPref = Pref.getInstance();

        mPref.setAccountName((loginInfoDetails.getAccountDetails().getAccountName()));
        PersistUserData.getInstance().setAccountFacilities(loginInfoDetails.getAccountDetails().getAccountRTLFacilities());
        PersistUserData.getInstance().setUserRTLFacilities(loginInfoDetails.getUserDetails().getUserRTLFacilities());

        // A change of account id also resets the installation-authenticated flag. The same account
        // keeps the flag as it was.
        if (!TextUtils.equals(mPref.getAccountId(), loginInfoDetails.getAccountDetails().getAccountId())) {
            mPref.setAccountId(loginInfoDetails.getAccountDetails().getAccountId());
            mPref.setInstallationAuthenticated(false);
        }
        mPref.setUserLoginType(loginInfoDetails.getAccountDetails().getLoginType());
        mPref.setNFLfanConduct(loginInfoDetails.getAccountDetails().getNflFanConduct());
        String accountDetails;
        // Picks the facility to match: the decrypted persisted device facility id if one is set,
        // otherwise BundleUtils.getSelectedFacilityId().
        if (TextUtils.isEmpty(PersistUserData.getInstance().getSelectedDeviceFacilityID())) {
            accountDetails = BundleUtils.getSelectedFacilityId();
        } else {
            accountDetails = StringSanitizer.decrypt(PersistUserData.getInstance().getSelectedDeviceFacilityID());
        }

        // Scans the full account facility list, not the narrowed one. Every match writes the name,
        // country and module ids, so the last match wins, and no match leaves the previous values
        // in place.
        for (int i = 0; i < loginInfoDetails.getAccountDetails().getAccountFacilities().size(); i++) {
            if (TextUtils.equals(StringSanitizer.decrypt(loginInfoDetails.getAccountDetails().getAccountFacilities().get(i).getId()), accountDetails)) {
                PersistUserData.getInstance().setSelectedDeviceFacilityName(loginInfoDetails.getAccountDetails().getAccountFacilities().get(i).getFacilityName());
                PersistUserData.getInstance().setSelectedDeviceFacilityICountry(loginInfoDetails.getAccountDetails().getAccountFacilities().get(i).getCountry());
                PersistUserData.getInstance().setSelectedFacilityModuleIds(loginInfoDetails.getAccountDetails().getAccountFacilities().get(i).getModuleIds());
                Pref.getInstance().setSelectedFacilityModuleIds(loginInfoDetails.getAccountDetails().getAccountFacilities().get(i).getModuleIds());
            }
        }
        // Both chat flags are written only when getChatWithDevices is non-null. The web-user flag
        // is then copied even if it is null.
        if (loginInfoDetails.getDeviceSettings() != null && loginInfoDetails.getDeviceSettings().getChatWithDevices() != null) {
            Pref.getInstance().setChatWithDevice(loginInfoDetails.getDeviceSettings().getChatWithDevices());
            Pref.getInstance().setChatWithWebUser(loginInfoDetails.getDeviceSettings().getChatWithWebUsers());
        }
        // This whole block depends on the device settings carrying a date format. The replace
        // calls turn a pattern such as "DD/MM/YYYY" into "dd/MM/yyyy".
        if (loginInfoDetails.getDeviceSettings() != null && loginInfoDetails.getDeviceSettings().getDateFormat() != null) {
            DeviceSettings deviceSettings = loginInfoDetails.getDeviceSettings();
            String dateFormat = deviceSettings.getDateFormat().replace("D", "d").replace("Y", "y");
            // The same grab-and-go value is written to three stores. The check further down
            // compares against the value set here.
            PersistUserData.getInstance().setGrabAndGo(loginInfoDetails.getDeviceSettings().getGrabAndGo());
            PersistUserData.getInstance().setDeviceGrabAndGo(loginInfoDetails.getDeviceSettings().getGrabAndGo());
            Pref.getInstance().setDeviceGrabAndGo(loginInfoDetails.getDeviceSettings().getGrabAndGo());

            mPref.setUserDateFormat(dateFormat);
            // In this block the time zone comes from the device default, while the user block
            // below uses the user's timezone id.
            mPref.setUserTimeZone(TimeZone.getDefault().getID());
            mPref.setUserTimeFormat(loginInfoDetails.getDeviceSettings().getTimeFormat());
            mPref.setUserTemperatureFormat(loginInfoDetails.getAccountDetails().getTemperatureUnit());

            // Adds one code for each flag equal to "1". For example, device admin and
            // web-to-device enabled gives {"4","2"}. A HashSet keeps no order.
            HashSet<String> users = new HashSet<>();
            if (TextUtils.equals(deviceSettings.getDeviceAdmin(), "1")) {
                users.add("4");
            }
            if (TextUtils.equals(deviceSettings.getDeviceUser(), "1")) {
                users.add("3");
            }
            if (TextUtils.equals(deviceSettings.getWebToDevice(), "1")) {
                users.add("2");
            }
            if (TextUtils.equals(deviceSettings.getDeviceToWeb(), "1")) {
                users.add("1");
            }
            mPref.putChatSettings(users);
            // Device-specific values are copied only when the device details include an id.
            // Otherwise the stored device id is cleared to "".
            if (loginInfoDetails.getDeviceDetails() != null && loginInfoDetails.getDeviceDetails().getId() != null) {
                if (loginInfoDetails.getDeviceDetails().getPermissions().contains("COMM_247_MODE")) {
                    mPref.setEventModePermission_247(true);
                } else {
                    mPref.setEventModePermission_247(false);
                }
                if (loginInfoDetails.getDeviceDetails().getPermissions().contains("COMM_EVENT_MODE")) {
                    mPref.setEventModePermission(true);
                } else {
                    mPref.setEventModePermission(false);
                }
                mPref.setDeviceType(loginInfoDetails.getDeviceDetails().getDeviceType());
                mPref.setDeviceStatus(loginInfoDetails.getDeviceDetails().getStatus());
                Pref.getInstance().setDeviceName(loginInfoDetails.getDeviceDetails().getCommunicatorName());
                PersistUserData.getInstance().setDeviceFacilities(loginInfoDetails.getDeviceDetails().getFacilityData());
                PersistUserData.getInstance().setDeviceID(loginInfoDetails.getDeviceDetails().getId());
                // A persisted grab-and-go of "2", which can only come from the device settings
                // written above, is replaced by the device-level value. Any other value is kept.
                if (TextUtils.equals(PersistUserData.getInstance().getGrabAndGo(), String.valueOf(2))) {
                    PersistUserData.getInstance().setGrabAndGo(loginInfoDetails.getDeviceDetails().getGrabAndGo());
                }
                // Team manager ids are read from the additional property team_manager_for_ids,
                // decrypted one by one, and stored only for the Administrator login type. All
                // other types store an empty list.
                if (TextUtils.equals(loginInfoDetails.getAccountDetails().getLoginType(), "Administrator")) {
                    ArrayList<String> teamManagerForIdsList = (ArrayList<String>) loginInfoDetails.getDeviceDetails().getAdditionalProperties().get("team_manager_for_ids");
                    ArrayList<String> teamManagerIdsList = new ArrayList<>();
                    if (teamManagerForIdsList != null && teamManagerForIdsList.size() > 0) {
                        for (String uuid : teamManagerForIdsList) {
                            uuid = StringSanitizer.decrypt(uuid);
                            teamManagerIdsList.add(uuid);
                        }
                    }
                    Pref.getInstance().setCommunicatorTeamManagerForIdsList(teamManagerIdsList);
                } else {
                    Pref.getInstance().setCommunicatorTeamManagerForIdsList(new ArrayList<>());
                }
            } else {
                Pref.getInstance().setDeViceID("");
            }
        }
        // Applies when the user details carry a date format. Besides setting user-based
        // permissions and formats, it clears grab-and-go in all three stores.
        if (loginInfoDetails.getUserDetails().getDateFormat() != null) {
            String dateFormat = loginInfoDetails.getUserDetails().getDateFormat().replace("D", "d").replace("Y", "y");
            if (loginInfoDetails.getUserPermissions().contains("247_MODE")) {
                mPref.setEventModePermission_247(true);
            } else {
                mPref.setEventModePermission_247(false);
            }
            if (loginInfoDetails.getUserPermissions().contains("EVENT_MODE")) {
                mPref.setEventModePermission(true);
            } else {
                mPref.setEventModePermission(false);
            }
            mPref.setUserId(loginInfoDetails.getUserDetails().getUserId());
            mPref.setUserDateFormat(dateFormat);
            mPref.setUserTimeFormat(loginInfoDetails.getUserDetails().getTimeFormat());
            mPref.setUserTimeZone(loginInfoDetails.getUserDetails().getTimezoneId());
            mPref.setUserTemperatureFormat(loginInfoDetails.getAccountDetails().getTemperatureUnit());
            Pref.getInstance().setWebUserLoginType(loginInfoDetails.getUserDetails().getIsAccountSuperAdmin());
            PersistUserData.getInstance().setGrabAndGo("");
            PersistUserData.getInstance().setDeviceGrabAndGo("");
            Pref.getInstance().setDeviceGrabAndGo("");
            Pref.getInstance().setAdminFor(loginInfoDetails.getUserDetails().getAdminFor());
        }
        // Device details may be null.
        if (loginInfoDetails.getDeviceDetails() != null )
            parseCommunicatorAssignedLocationSectionDetails(loginInfoDetails.getDeviceDetails(), loginInfoDetails.getAccountDetails().getAccountId());
    }

    /**
     * Posts this device's identity and settings. On a 200 response it stores the returned
     * device_details and then chains into getPermissions, so onUpdateDeviceDetails fires only
     * after both requests succeed.
     */
    @Override
    public void updateDeviceStatus(Context context, LoadCommunicatorCallbacks mCallbacks) {
        String deviceType;
        // device_type is "1" for Administrator, "0" for Operator, and an empty string for any
        // other login type.
        if (BundleUtils.isUserLoginType("Administrator")) {
            deviceType = "1";
        } else if (BundleUtils.isUserLoginType("Operator")) {
            deviceType = "0";
        } else {
            deviceType = "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The persisted device id takes precedence, and Pref is used only when it is empty.
            // grab_and_go below follows the same fallback.
            if (!TextUtils.isEmpty(PersistUserData.getInstance().getDeviceID())) {
                jsonObject.put("device_id", PersistUserData.getInstance().getDeviceID());
            } else {
                jsonObject.put("device_id", Pref.getInstance().getDeviceID());
            }
            // The Android secure ANDROID_ID is sent as udid.
            jsonObject.put("udid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("device_type", deviceType);
            if (!TextUtils.isEmpty(PersistUserData.getInstance().getGrabAndGo())) {
                jsonObject.put("grab_and_go", PersistUserData.getInstance().getGrabAndGo());
            } else {
                jsonObject.put("grab_and_go", Pref.getInstance().getGrabAndGo());
            }
            jsonObject.put("application_type", "0");
            jsonObject.put("module_id", "0");
            // The token is sent only when a non-empty Firebase token is stored; otherwise the key
            // is omitted.
            if (!TextUtils.isEmpty(Pref.getInstance().getFirebaseToken())) {
                jsonObject.put("token", Pref.getInstance().getFirebaseToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("data", jsonObject.toString());
        String endPointUrl = "/communicator/updateDeviceUdid";
        String apiEndPoint = endPointUrl + " => " + hashMap;
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(0, endPointUrl, hashMap);
        builder.callback = new RequestCallback() {
                    @Override
                    public void failure(Throwable e, String errorMessage) {
                        mCallbacks.onErrorOccurred();
                    }
                    @Override
                    public void success(JSONObject response) {
                        // A status of 200 continues the chain, 304 reports onDataNotAvailable, and
                        // any other code, including a missing key read as 0, reports
                        // onErrorOccurred.
                        int statusCode = response.optInt("status_code");
                        if (statusCode == 200) {
                            JSONObject jsonObject = response.optJSONObject("device_details");
                            DeviceDetails mDeviceDeviceDetails=parseUpdateDeviceResponse(jsonObject);
                            getPermissions(mDeviceDeviceDetails,mCallbacks);
                        } else if (statusCode == 304) {
                            mCallbacks.onDataNotAvailable();
                        } else {
                            mCallbacks.onErrorOccurred();
                        }
                    }
                };
        // Kept in the field before execute so that cancelUpdateDeviceStatus can dispose it while
        // it runs.
        mUpdateApiRequest = builder.build();
        mUpdateApiRequest.execute();
    }

    /**
     * Asks the server to reset this device, identified by the Pref device id and ANDROID_ID.
     * application_type is mapped from the login type the same way device_type is in
     * updateDeviceStatus.
     */
    public void resetDevice(Context context, String password, LoadResetCallBack mCallbacks) {
        String applicationType;
        if (BundleUtils.isUserLoginType("Administrator")) {
            applicationType = "1";
        } else if (BundleUtils.isUserLoginType("Operator")) {
            applicationType = "0";
        } else {
            applicationType = "";
        }
        HashMap hashMap = new HashMap();
        JSONObject idObject = new JSONObject();
        try {
            idObject.put("id", Pref.getInstance().getDeviceID());
            JSONArray communicatorIdArray = new JSONArray();
            communicatorIdArray.put(idObject);
            JSONObject dataObject = new JSONObject();
            dataObject.put("communicator_ids", communicatorIdArray);
            dataObject.put("udid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            dataObject.put("application_type", applicationType);
            // The password is sent inside the JSON data field together with the id list.
            dataObject.put("password", password);
            hashMap.put("data", dataObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String endPointUrl = "/communicator/resetDevices";
        String apiEndPoint = endPointUrl + hashMap;
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(3, endPointUrl, hashMap);
        builder.callback = new RequestCallback() {
                    @Override
                    public void failure(Throwable e, String errorMessage) {
                        mCallbacks.onErrorOccurred();
                    }
                    @Override
                    public void success(JSONObject response) {
                        int statusCode = response.optInt("status_code");
                        // A status of 200 passes the server message to onResetDevice, and 412
                        // reports onErrorOccurred.
                        if (statusCode == 200) {
                            mCallbacks.onResetDevice(response.optString("message"));
                        } else if (statusCode == 412) {
                            mCallbacks.onErrorOccurred();
                        }
                    }
                };
        builder.build().execute();
    }

    /**
     * Parses device_details into a DeviceDetails and merges it into the stored login document. It
     * starts from an empty DeviceDetails, so an IOException returns that empty object and skips
     * the save.
     */
    private DeviceDetails parseUpdateDeviceResponse(JSONObject jsonObject) {
        Reader reader = getJSONObjectReader(jsonObject);
        Database mDatabase = CouchDataBaseManager.getInstance().getDatabase();
        DeviceDetails mDeviceDeviceDetails=new DeviceDetails();
        Map<String, Object> userMap;
        try {
            JsonParser jsonParser = new JsonFactory().createParser(reader);
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            jsonParser.setCodec(objectMapper);
            mDeviceDeviceDetails = jsonParser.readValueAs(DeviceDetails.class);
            userMap = objectMapper.convertValue(mDeviceDeviceDetails, HashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
            return mDeviceDeviceDetails;
        }
        try {
            // getDocument returns null when no document with this id exists, and toMutable then
            // throws. The catch prints it, the device_details are not stored, and the parsed
            // object is still returned.
            MutableDocument mutableDocument = mDatabase.getDocument(Pref.getInstance().getUserLoginType()+"-").toMutable();
            // Replaces only the device_details key, so the other fields of the login document stay
            // as they were.
            mutableDocument.setValue("device_details", userMap);
            mDatabase.save(mutableDocument);
        } catch (Exception e){
            e.printStackTrace();
        }
        return mDeviceDeviceDetails;
    }

    /**
     * Rebuilds the assigned location and section mappings from the device details. Both mapping
     * types are deleted in full, for every communicator, before inserting, but only when assigned
     * location details are present; otherwise the old mappings stay.
     */
    private void parseCommunicatorAssignedLocationSectionDetails(DeviceDetails deviceDetails, String accountId) {
        try {
            if (deviceDetails != null && deviceDetails.getAssignedLocationDetails() != null) {
                deleteMapping("communicatorAssignedLocationMapping");
                deleteMapping("communicatorAssignedSectionMapping");
                String communicatorId = StringSanitizer.decrypt(deviceDetails.getId());
                // Observable.fromIterable without a scheduler emits on the calling thread, so
                // every insert has finished when this method returns.
                Observable.fromIterable(deviceDetails.getAssignedLocationDetails()).subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object locationAndSectionObj) {
                        Map<String, Object> locationAndSectionMap = (Map<String, Object>) locationAndSectionObj;
                        // String.valueOf turns a missing facility_id into the string "null" before
                        // it is decrypted.
                        String facilityId = StringSanitizer.decrypt(String.valueOf(locationAndSectionMap.get("facility_id")));

                        // An entry without location_ids or section_ids simply skips that mapping
                        // kind.
                        if(locationAndSectionMap.containsKey("location_ids")){
                            List<Map<String, Object>> locationIdList = (List<Map<String, Object>>) locationAndSectionMap.get("location_ids");
                            insertCommunicatorAssignedLocationMapping(StringSanitizer.decrypt(accountId), communicatorId, facilityId, locationIdList);
                        }
                        if(locationAndSectionMap.containsKey("section_ids")){
                            List<Map<String, Object>> sectionIdList = (List<Map<String, Object>>) locationAndSectionMap.get("section_ids");
                            insertCommunicatorAssignedSectionMapping(StringSanitizer.decrypt(accountId), communicatorId, facilityId, sectionIdList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates one location mapping per entry, with the deletion flag set to 0. accountId and
     * facilityId arrive already decrypted from the caller, and each location_id is decrypted here.
     * Any non-numeric id makes Long.parseLong throw.
     */
    private void insertCommunicatorAssignedLocationMapping(String accountId, String communicatorId, String facilityId, List<Map<String, Object>> locationIdList) {
        ArrayList<BaseDocument> baseDocumentArrayList = new ArrayList<>();
        for (Map<String, Object> map : locationIdList) {
            CommunicatorAssignedLocationMapping data = new CommunicatorAssignedLocationMapping();
            data.setAccountId(Long.parseLong(accountId));
            data.setCommunicatorId(Long.parseLong(communicatorId));
            data.setFacilityId(Long.parseLong(facilityId));
            data.setLocationId(Long.parseLong(StringSanitizer.decrypt(String.valueOf(map.get("location_id")))));
            data.setIsDeleted(0);
            data.setId(communicatorId);
            baseDocumentArrayList.add(data);
        }
        insertMappingDocuments(baseDocumentArrayList);
    }

    /**
     * Creates one section mapping per entry of sectionIdList, with the deletion flag set to 0, and
     * stores them through insertMappingDocuments.
     */
    private void insertCommunicatorAssignedSectionMapping(String accountId, String communicatorId, String facilityId, List<Map<String, Object>> sectionIdList) {
        ArrayList<BaseDocument> baseDocumentArrayList = new ArrayList<>();
        for (Map<String, Object> map : sectionIdList) {
            CommunicatorAssignedSectionMapping data = new CommunicatorAssignedSectionMapping();
            data.setAccountId(Long.parseLong(StringSanitizer.decrypt(accountId)));
            data.setCommunicatorId(Long.parseLong(communicatorId));
            data.setFacilityId(Long.parseLong(StringSanitizer.decrypt(facilityId)));
            data.setSectionId(Long.parseLong(StringSanitizer.decrypt(String.valueOf(map.get("section_id")))));
            data.setId(communicatorId);
            data.setIsDeleted(0);
            baseDocumentArrayList.add(data);
        }
        insertMappingDocuments(baseDocumentArrayList);
    }

    /**
     * Saves each mapping as its own Couchbase document under getDocumentId(). A failure on one
     * document is printed and the remaining documents are still saved.
     */
    private void insertMappingDocuments(List<BaseDocument> mappingList) {
        try {
            Database database = CouchDataBaseManager.getInstance().getDatabase();
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            // A null list throws here, and the outer catch prints it, so nothing is saved.
            Objects.requireNonNull(mappingList, "source is null");
            new ObservableFromIterable<>(mappingList)
                    .subscribe(new DisposableObserver<BaseDocument>() {

                        @Override
                        public void onNext(BaseDocument mappingDoc) {
                            try {
                                // Jackson turns the model into a plain map, which becomes the
                                // whole content of the document.
                                Map<String, Object> couchbaseMap = objectMapper.convertValue(mappingDoc, HashMap.class);
                                MutableDocument mainDoc = new MutableDocument(mappingDoc.getDocumentId());
                                mainDoc.setData(couchbaseMap);
                                database.save(mainDoc);
                                mappingDoc.getDocumentId();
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
     * Deletes every document whose documentType equals type. An exception stops the remaining
     * deletions, and documents already deleted stay deleted.
     */
    private void deleteMapping(String type) {
        try {
            Database mDatabase = CouchDataBaseManager.getInstance().getDatabase();
            Expression exp = Expression.property("documentType").equalTo(Expression.string(type));
            for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id))
                    .from(DataSource.database(mDatabase))
                    .where(exp)
                    .execute()) {

                // The Meta.id select result is read back under the key "id". A document that is
                // already gone comes back null and is skipped.
                Document document = mDatabase.getDocument(result.getString("id"));
                if(document != null) {
                    mDatabase.delete(document);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a map of the form {communicatorFacilityMapping: list} for each communicator, then
     * reduces the maps by appending each list to the first map's list. For example, A with two
     * facilities and B with one gives [A1, A2, B1]. An empty input gives the empty default map.
     */
    private HashMap<String,Object> prepareMappingLists(ArrayList<Communicator> communicatorArrayList) {
        return (HashMap) BundleUtils.fromIterable(communicatorArrayList, "source is null", communicatorArrayList).map(new Function<Communicator, HashMap<String,Object>>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public HashMap<String,Object> apply(Communicator communicator) {
                        HashMap<String, Object> mappingMap = new HashMap<>();
                        ArrayList<Facility> assignedFacilityArrayList = communicator.getFacilityMappingArrayList();
                        ArrayList<CommunicatorFacilityMapping> communicatorFacilityMappingList = new ArrayList();
                        // A communicator without facility data contributes an empty list, so the
                        // key is still present in its map.
                        if (assignedFacilityArrayList != null) {
                            communicatorFacilityMappingList.addAll(Observable.fromIterable(assignedFacilityArrayList).map(new Function<Facility, CommunicatorFacilityMapping>() {
                                        @Override
                                        public CommunicatorFacilityMapping apply(Facility facility) {
                                            CommunicatorFacilityMapping communicatorFacilityMapping = new CommunicatorFacilityMapping();
                                            // The account id comes from Pref, is decrypted and
                                            // parsed as a long. The facility id is decrypted but
                                            // kept as a string, and the communicator id is parsed
                                            // as a long as it is.
                                            communicatorFacilityMapping.setAccountId(Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getAccountId())));
                                            communicatorFacilityMapping.setFacilityId(StringSanitizer.decrypt(facility.getId()));
                                            communicatorFacilityMapping.setCommunicatorId(Long.parseLong(communicator.getId()));
                                            communicatorFacilityMapping.setId(communicator.getId());
                                            return communicatorFacilityMapping;
                                        }
                                    }).toList().blockingGet());
                        }
                        mappingMap.put("communicatorFacilityMapping", communicatorFacilityMappingList);
                        return mappingMap;
                    }
                }).reduce(new io.reactivex.functions.BiFunction<HashMap<String,Object>, HashMap<String,Object>, HashMap<String,Object>>() {
                    // Mutates and returns the first map, so all lists collect into the list of the
                    // first communicator's map.
                    @Override
                    public HashMap<String,Object> apply(HashMap<String,Object> commFacilityMappingMap, HashMap<String,Object> commFacilityMappingMap1) {
                        ((ArrayList<CommunicatorFacilityMapping>)commFacilityMappingMap.get("communicatorFacilityMapping")).addAll((ArrayList<CommunicatorFacilityMapping>)commFacilityMappingMap1.get("communicatorFacilityMapping"));
                        return commFacilityMappingMap;
                    }
                }).blockingGet(new HashMap<>());
    }
}
