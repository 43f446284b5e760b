/*
 * Reads and writes contact documents in a Couchbase Lite database. These are web user documents
 * (documentType "user"), device documents (documentType "communicator") and
 * communicatorFacilityMapping documents that link communicators to facilities. getContacts first
 * gathers facility ids and communicator ids with the private helpers, then on each subscription
 * builds a query whose filter depends on the requested type and on the chat flags in Pref, and
 * emits the rows, optionally regrouped by live online state. Incoming JSON marks each online id in
 * its user or communicator document and hands the ids gathered so far to two offline sweeps. Other
 * lookups are delegated to source objects wrapped by Observable.create or Single.create.
 */
package com.cyvino.communicator.data.user;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvino.communicator.utility.AppUtils;

import c.a.a.f.g0.DeviceUserIdCollector;
import c.a.a.f.g0.DeviceUserIdMapper;
import c.a.a.f.g0.DeviceUserOfflineUpdater;
import c.a.a.f.g0.HandledByUsersSource;
import c.a.a.f.g0.OfflineStatusSource;
import c.a.a.f.g0.OnlineStatusMapper;
import c.a.a.f.g0.UserDepartmentsSource;
import c.a.a.f.g0.UsersSource;
import c.a.a.f.g0.WebUserIdCollector;
import c.a.a.f.g0.WebUserIdMapper;
import c.a.a.f.g0.WebUserOfflineUpdater;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.AppExecutors;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.user.models.Department;
import com.cyvino.communicator.data.user.models.User;
import com.cyvino.communicator.utility.ContactStatusOnlineOfflineStatusSingleton;
import com.couchbase.lite.Array;
import com.couchbase.lite.ArrayExpression;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Dictionary;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.couchbase.lite.VariableExpression;
import com.couchbase.lite.Where;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields: every method gets the database from CouchDataBaseManager or takes it as an
 * argument, so any instance behaves the same.
 */
public class UserDao {
    private void updateDeviceUsersOnlineStatusIntoDB(Database database, String communicator) {
        try {
            Document document = database.getDocument(communicator);
            MutableDocument mutableDocument = new MutableDocument(communicator);
            if (document != null) {
                mutableDocument = document.toMutable();
                mutableDocument.setString("online_status", "0");
                mutableDocument.setString("chat_status_value", "I'm available");
                database.save(mutableDocument);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same edit as updateDeviceUsersOnlineStatusIntoDB, applied to a user document id;
     * updateUserOnlineStatus calls it once it has found that document.
     */
    private void updateWebUsersOnlineStatusIntoDB(Database database, String userDocId) {
        try {
            Document document = database.getDocument(userDocId);
            MutableDocument userMutableDocument;
            userMutableDocument = new MutableDocument(userDocId);
            if (document != null) {
                userMutableDocument = document.toMutable();
                userMutableDocument.setString("online_status", "0");
                userMutableDocument.setString("chat_status_value", "I'm available");
                database.save(userMutableDocument);
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and runs the contact list query. type "All" mixes web users and communicators,
     * "Contacts" gives web users only, and any other value gives communicators only. department
     * "Status" in any casing regroups rows by live online state; any other value sorts by the key
     * chosen in getOrderingComponents. A non-null conditionalExpression is ANDed onto the filter
     * for searching. The facility and communicator id lists are read on the calling thread when
     * this method runs, while the Pref flags and the query itself are read again on every
     * subscription.
     */
    public Observable<List<Result>> getContacts(String type, String department, boolean isSortByAscending, Expression conditionalExpression) {
        // The first list holds the facility ids of the logged-in web user, taken from its user
        // document; the second holds those of this device, taken from its mapping documents.
        // Either list may be empty.
        ArrayList<Expression> webUserFacilityIds = getWebUsersFacilitiesData();
        ArrayList<Expression> deviceUserFacilityIds = getDeviceUsersFacilitiesData();
        ArrayList<Expression> deviceUserCommunicatorIds;
        // With no device facilities, the web user's facilities fill both lists, so communicator
        // ids come from them. Otherwise communicator ids come from the device facilities, and the
        // web list is reloaded from the same device mappings, so both lists hold the device's
        // facilities. Example: a device mapped to facilities "7" and "9" gives both lists
        // ["7","9"] and the ids of every communicator mapped to 7 or 9.
        if (deviceUserFacilityIds.isEmpty()) {
            deviceUserFacilityIds = webUserFacilityIds;
            deviceUserCommunicatorIds = getCommunicatorIds(deviceUserFacilityIds);
        } else {
            deviceUserCommunicatorIds = getCommunicatorIds(deviceUserFacilityIds);
            webUserFacilityIds = getDeviceUsersFacilitiesData();
        }
        // Effectively final copies, so the subscribe lambda can capture whichever lists the branch
        // above chose.
        final ArrayList<Expression> webFacilityIds = webUserFacilityIds;
        final ArrayList<Expression> deviceFacilityIds = deviceUserFacilityIds;
        return Observable.create(emitter -> {
            try {
                Database database = CouchDataBaseManager.getInstance().getDatabase();
                Expression webExpression, deviceExpression;
                // Base filters. Web users must be logged in and not deleted, with both fields
                // compared to the strings "1" and "0". Communicators compare is_deleted to the
                // integer 0, so the stored types must match these for a row to pass.
                webExpression = Expression.property("documentType").equalTo(Expression.string("user"))
                        .and(Expression.property("login_status").equalTo(Expression.string(String.valueOf(1))))
                        .and(Expression.property("is_deleted").equalTo(Expression.string(String.valueOf(0))));
                deviceExpression = Expression.property("documentType").equalTo(Expression.string("communicator"))
                        .and(Expression.property("is_deleted").equalTo(Expression.intValue(0)));
                // The nested _id.$oid path comes back in each Result under the key "$oid", which
                // sortContactsOnStatus reads.
                Expression userId = Expression.property("_id.$oid");
                Expression userDocType = Expression.property("documentType");
                Expression userFirstName = Expression.property("first_name");
                Expression userSecondName = Expression.property("last_name");
                Expression userEmailAddress = Expression.property("email_address");
                Expression userCellNo = Expression.property("cellphone_phone_number");
                Expression userCellNoCode = Expression.property("cellphone_country_code");
                Expression userPhoto = Expression.property("photo");
                Expression userJobTitle = Expression.property("job_title");
                Expression userChatStatus = Expression.property("chat_status");
                Expression userChatStatusValue = Expression.property("chat_status_value");
                Expression userMyStatus = Expression.property("my_status");
                Expression fid = Expression.property("id");
                Expression fCommunicatorName = Expression.property("communicator_name");
                Expression fDeviceType = Expression.property("device_type");
                Expression userFacilities = Expression.property("facility");
                Expression userOnlineStatus = Expression.property("online_status");
                // Loop variables for ANY ... IN ... SATISFIES. Each element of the facility array
                // is bound as facility and tested on facility.id, and each element of departments
                // is tested on display_on_communicator.
                VariableExpression wuFacilities = ArrayExpression.variable("facility");
                Expression wuFacilitiesId = ArrayExpression.variable("facility.id");
                Expression duDepartments = Expression.property("departments");
                VariableExpression wuDepartments = ArrayExpression.variable("departments");
                Expression displayOnCommunicatorExpression = ArrayExpression.variable("departments.display_on_communicator");
                // Expression.in takes an array, so each list is copied into an Expression array of
                // its own size.
                Expression[] webUserFacilityIdsArray = new Expression[webFacilityIds.size()];
                webFacilityIds.toArray(webUserFacilityIdsArray);
                Expression[] deviceUserCommunicatorIdsArray = new Expression[deviceUserCommunicatorIds.size()];
                deviceUserCommunicatorIds.toArray(deviceUserCommunicatorIdsArray);
                Expression[] deviceUserFacilityIdsArray = new Expression[deviceFacilityIds.size()];
                deviceFacilityIds.toArray(deviceUserFacilityIdsArray);
                // Full projection for the mixed "All" query: web user fields plus communicator id,
                // name and device type, so a row may have either set filled.
                From allFieldsQuery = QueryBuilder.select(SelectResult.expression(userId),
                        SelectResult.expression(userDocType),
                        SelectResult.expression(userFirstName),
                        SelectResult.expression(userSecondName),
                        SelectResult.expression(userEmailAddress),
                        SelectResult.expression(userCellNo),
                        SelectResult.expression(userCellNoCode),
                        SelectResult.expression(userPhoto),
                        SelectResult.expression(userJobTitle),
                        SelectResult.expression(userChatStatus),
                        SelectResult.expression(userMyStatus),
                        SelectResult.expression(userOnlineStatus),
                        SelectResult.expression(userChatStatusValue),
                        SelectResult.expression(fid),
                        SelectResult.expression(fCommunicatorName),
                        SelectResult.expression(fDeviceType))
                        .from(DataSource.database(database));
                Where query;
                // Inside "All", a non-empty Pref user id selects the web login branch. An empty
                // one selects the device branch, which excludes itself by the decrypted device id
                // instead of the user id.
                if (TextUtils.equals("All", type)) {
                    if (!TextUtils.isEmpty(Pref.getInstance().getUserId())) {
                        // With web login type "0" and chat with web users "0" (chat with device
                        // "0" or "1"), only web users are returned; any other mix falls to the
                        // else branch, which adds communicators. Example: type "0", device "1",
                        // web "0" takes this branch.
                        if (TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0") && (
                                Pref.getInstance().getChatWithDevice().equals("0") &&
                                        Pref.getInstance().getChatWithWebUser().equals("0") ||
                                        Pref.getInstance().getChatWithDevice().equals("1") &&
                                                Pref.getInstance().getChatWithWebUser().equals("0"))) {
                            // Keeps web users in a department shown on the communicator whose
                            // _id.$oid differs from the Pref user id or whose id is non-empty.
                            // They must also be in one of the web user's facilities or have an id
                            // among the gathered communicator ids.
                            deviceExpression = webExpression
                                    .and(ArrayExpression.any(wuDepartments).in(duDepartments).satisfies(displayOnCommunicatorExpression.equalTo(Expression.string("1"))))
                                    .and(userId.notEqualTo(Expression.string(Pref.getInstance().getUserId()))
                                            .or(fid.notEqualTo(Expression.string(""))))
                                    .and(ArrayExpression.any(wuFacilities).in(userFacilities)
                                            .satisfies(wuFacilitiesId.in(webUserFacilityIdsArray)).or(Expression.property("id").in(deviceUserCommunicatorIdsArray)));
                        } else {
                            // Builder calls nest left to right, so this reads ((web user AND shown
                            // department) OR communicator) AND self check AND facility match.
                            // Communicators skip the department test but still need the facility
                            // or communicator-id match.
                            deviceExpression = webExpression
                                    .and(ArrayExpression.any(wuDepartments).in(duDepartments).satisfies(displayOnCommunicatorExpression.equalTo(Expression.string("1")))).or(deviceExpression)
                                    .and(userId.notEqualTo(Expression.string(Pref.getInstance().getUserId()))
                                            .or(fid.notEqualTo(Expression.string(""))))
                                    .and(ArrayExpression.any(wuFacilities).in(userFacilities)
                                            .satisfies(wuFacilitiesId.in(webUserFacilityIdsArray)).or(Expression.property("id").in(deviceUserCommunicatorIdsArray)));
                        }
                        // The search filter is ANDed last, so it narrows whichever branch was
                        // built.
                        if (conditionalExpression != null) {
                            deviceExpression = deviceExpression.and(conditionalExpression);
                        }
                        query = allFieldsQuery.where(deviceExpression);
                    } else {
                        // Device branch: chat with device "1" and web "0" gives communicators
                        // only. Device "0" and web "1" gives web users only. Any other mix gives
                        // both. Every case matches against the device facility list.
                        if (Pref.getInstance().getChatWithDevice().equals("1") &&
                                Pref.getInstance().getChatWithWebUser().equals("0")) {
                            // Excludes this device by comparing id with the decrypted Pref device
                            // id; facilities are checked against the device list.
                            deviceExpression = deviceExpression
                                    .and(userId.notEqualTo(Expression.string(Pref.getInstance().getUserId()))
                                            .or(fid.notEqualTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getDeviceID())))))
                                    .and(ArrayExpression.any(wuFacilities).in(userFacilities)
                                            .satisfies(wuFacilitiesId.in(deviceUserFacilityIdsArray)).or(fid.in(deviceUserCommunicatorIdsArray)));
                        } else if (Pref.getInstance().getChatWithDevice().equals("0") && Pref.getInstance().getChatWithWebUser().equals("1")) {
                            // Web users here are matched on the device facility list and the
                            // communicator ids derived above, not on the web user's own
                            // facilities.
                            deviceExpression = webExpression
                                    .and(ArrayExpression.any(wuDepartments).in(duDepartments).satisfies(displayOnCommunicatorExpression.equalTo(Expression.string("1"))))
                                    .and(userId.notEqualTo(Expression.string(Pref.getInstance().getUserId()))
                                            .or(fid.notEqualTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getDeviceID())))))
                                    .and(ArrayExpression.any(wuFacilities).in(userFacilities)
                                            .satisfies(wuFacilitiesId.in(deviceUserFacilityIdsArray)).or(fid.in(deviceUserCommunicatorIdsArray)));
                        } else {
                            // Same left-to-right nesting as the mixed web login query: (web user
                            // with shown department) OR communicator, then the self check and the
                            // facility match.
                            deviceExpression = webExpression
                                    .and(ArrayExpression.any(wuDepartments).in(duDepartments).satisfies(displayOnCommunicatorExpression.equalTo(Expression.string("1")))).or(deviceExpression)
                                    .and(userId.notEqualTo(Expression.string(Pref.getInstance().getUserId()))
                                            .or(fid.notEqualTo(Expression.string(StringSanitizer.decrypt(Pref.getInstance().getDeviceID())))))
                                    .and(ArrayExpression.any(wuFacilities).in(userFacilities)
                                            .satisfies(wuFacilitiesId.in(deviceUserFacilityIdsArray)).or(fid.in(deviceUserCommunicatorIdsArray)));
                        }
                        // conditional Query for searching
                        if (conditionalExpression != null) {
                            deviceExpression = deviceExpression.and(conditionalExpression);
                        }
                        query = allFieldsQuery.where(deviceExpression);
                    }
                } else if (!TextUtils.equals("Contacts", type)) {
                    // device users only
                    if (!Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web") && Pref.getInstance().getChatWithDevice().equals("1")
                            || TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0") && Pref.getInstance().getChatWithDevice().equals("0") && Pref.getInstance().getChatWithWebUser().equals("1")
                            || TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0") && Pref.getInstance().getChatWithDevice().equals("1") && Pref.getInstance().getChatWithWebUser().equals("1")
                            || Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web") && TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "1")
                            || Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web") && TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "2")) {
                        // The stored device id is decrypted only when non-empty; the plain id then
                        // excludes this device's own communicator row.
                        String sanitizedDeviceId = Pref.getInstance().getDeviceID();
                        if (!TextUtils.isEmpty(sanitizedDeviceId)) {
                            sanitizedDeviceId = StringSanitizer.decrypt(sanitizedDeviceId);
                        }
                        deviceExpression = deviceExpression
                                .and(fid.notEqualTo(Expression.string(sanitizedDeviceId)))
                                .and(ArrayExpression.any(wuFacilities).in(userFacilities)
                                        .satisfies(wuFacilitiesId.in(deviceUserFacilityIdsArray)).or(fid.in(deviceUserCommunicatorIdsArray)));
                        if (conditionalExpression != null) {
                            deviceExpression = deviceExpression.and(conditionalExpression);
                        }
                        // Narrower projection with only communicator fields, since only
                        // communicator documents can pass this filter.
                        query = QueryBuilder.select(SelectResult.expression(fid),
                                SelectResult.expression(userDocType),
                                SelectResult.expression(fCommunicatorName),
                                SelectResult.expression(fDeviceType),
                                SelectResult.expression(userOnlineStatus))
                                .from(DataSource.database(database)).where(deviceExpression);
                    } else {
                        // The flags deny this list, so the stream emits one empty list and
                        // completes without running a query; subscribers still get onNext and
                        // onComplete.
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                        return;
                    }
                } else {
                    // web users only
                    if (!Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web") && Pref.getInstance().getChatWithWebUser().equals("1")
                            || TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0") && Pref.getInstance().getChatWithDevice().equals("0") && Pref.getInstance().getChatWithWebUser().equals("0")
                            || TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0") && Pref.getInstance().getChatWithDevice().equals("1") && Pref.getInstance().getChatWithWebUser().equals("0")
                            || TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0") && Pref.getInstance().getChatWithWebUser().equals("1")
                            || Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web") && TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "1")
                            || Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web") && TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "2")) {
                        // Web users only: logged in, not deleted, not the current user, in one of
                        // the web user's facilities and in a department shown on the communicator.
                        // There is no communicator-id fallback here.
                        deviceExpression = webExpression
                                .and(userId.notEqualTo(Expression.string(Pref.getInstance().getUserId())))
                                .and(ArrayExpression.any(wuFacilities).in(userFacilities)
                                        .satisfies(wuFacilitiesId.in(webUserFacilityIdsArray)))
                                .and(ArrayExpression.any(wuDepartments).in(duDepartments).satisfies(displayOnCommunicatorExpression.equalTo(Expression.string("1"))));
                        if (conditionalExpression != null) {
                            deviceExpression = deviceExpression.and(conditionalExpression);
                        }
                        query = QueryBuilder.select(SelectResult.expression(userId),
                                SelectResult.expression(userDocType),
                                SelectResult.expression(userFirstName),
                                SelectResult.expression(userSecondName),
                                SelectResult.expression(userEmailAddress),
                                SelectResult.expression(userCellNo),
                                SelectResult.expression(userCellNoCode),
                                SelectResult.expression(userPhoto),
                                SelectResult.expression(userJobTitle),
                                SelectResult.expression(userChatStatus),
                                SelectResult.expression(userMyStatus),
                                SelectResult.expression(userOnlineStatus),
                                SelectResult.expression(userChatStatusValue))
                                .from(DataSource.database(database)).where(deviceExpression);
                    } else {
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                        return;
                    }
                }
                // The Status path still orders by chat_status first, so the online and offline
                // groups each keep chat_status order after regrouping.
                if (department.equalsIgnoreCase("Status")) {
                    List<Result> dbResultList = query.orderBy(Ordering.expression(userChatStatus).ascending()).execute().allResults();
                    sortContactsOnStatus(dbResultList, isSortByAscending, emitter);
                } else {
                    // The primary key comes from getOrderingComponents, with chat_status breaking
                    // ties.
                    List<Result> dbResultList = query.orderBy(getOrderingComponents(department, isSortByAscending),
                            Ordering.expression(userChatStatus).ascending()).execute().allResults();
                    emitter.onNext(dbResultList);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                // Any exception while building or running the query ends the stream with onError.
                // That includes a NullPointerException from a null department.
                emitter.onError(e);
            }
        });
    }

    /**
     * The database is fetched when this method runs and handed, with type, to
     * HandledByUsersSource, which Observable.create runs on each subscription.
     */
    public Observable<List<User>> getHandledByUsersList(String type) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        HandledByUsersSource dataSource = new HandledByUsersSource(database, type);
        return Observable.create(dataSource);
    }

    /**
     * Maps the stored chat_status of docId to its label: 1 gives available, 2 busy, 3 or 4
     * offline. A row with another code is passed over. No matching row or a query failure returns
     * an empty string.
     */
    private String getChatStatusValue(Database database, String docId) {
        try {
            Query getChatStatusValue = QueryBuilder.select(SelectResult.property("chat_status")).
                    from(DataSource.database(database)).where(Expression.property("_id").equalTo(Expression.string(docId)));
            Result result;
            for (Iterator it = getChatStatusValue.execute().iterator(); it.hasNext(); ) {
                result = (Result) it.next();
                switch (Integer.parseInt(result.getString("chat_status"))) {
                    case 1:
                        return "I'm available";
                    case 2:
                        return "I'm busy";
                    case 3:
                    case 4:
                        return "I'm offline";
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Splits rows by whether their id is in the online list of
     * ContactStatusOnlineOfflineStatusSingleton. It emits online rows first when ascending and the
     * reverse otherwise, and each group keeps its incoming order. Example: rows A (online), B, C
     * (online) give [A, C, B] ascending and [B, A, C] descending. This runs on a new thread, so
     * onNext and onComplete arrive on that thread.
     */
    private void sortContactsOnStatus(List<Result> unsortedContactsList, boolean isSortByAscending, ObservableEmitter<List<Result>> emitter) {
        new Thread(() -> {
            try {
                List<Result> finalEmittableSortedResultList = new ArrayList<>();
                ArrayList<Result> offlineSortableList = new ArrayList<>();
                ArrayList<Result> onlineUserList = new ArrayList<>();
                final List<String> contactStatusList = ContactStatusOnlineOfflineStatusSingleton.getInstance().getStatusList();
                for (int i = 0; i < unsortedContactsList.size(); i++) {
                    Result result = unsortedContactsList.get(i);
                    String contactUserId;
                    // Web user rows carry their id under "$oid" and communicator rows under "id",
                    // so documentType picks the key to look up.
                    if (result.getString("documentType").equalsIgnoreCase("user")) {
                        contactUserId = result.getString("$oid");
                    } else {
                        contactUserId = result.getString("id");
                    }
                    if (contactStatusList.contains(contactUserId)) {
                        onlineUserList.add(result);
                    } else {
                        offlineSortableList.add(result);
                    }
                }
                if (isSortByAscending) {
                    finalEmittableSortedResultList.addAll(onlineUserList);
                    finalEmittableSortedResultList.addAll(offlineSortableList);
                } else {
                    finalEmittableSortedResultList.addAll(offlineSortableList);
                    finalEmittableSortedResultList.addAll(onlineUserList);
                }
                emitter.onNext(finalEmittableSortedResultList);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Reads the facility array of the logged-in user's user document and returns each element's id
     * as a string expression. A query failure is printed, and the ids gathered so far are
     * returned, possibly none.
     */
    private ArrayList<Expression> getWebUsersFacilitiesData() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> facilityExpressions = new ArrayList<>();
        Expression wuDocumentType, wuFacilities, userId;
        wuDocumentType = Expression.property("documentType").equalTo(Expression.string("user"));
        wuFacilities = Expression.property("facility");
        userId = Expression.property("_id.$oid").equalTo(Expression.string(Pref.getInstance().getUserId()));

        Query userFacilitiesQuery = QueryBuilder.select(SelectResult.expression(wuFacilities))
                .from(DataSource.database(database)).where(wuDocumentType.and(userId));
        try {
            for (Result result : userFacilitiesQuery.execute()) {
                // facility is read as an Array whose elements are Dictionary objects, each with a
                // string id.
                Array userFacilities = (Array) result.getValue("facility");
                for (Dictionary facilityDictionary : (Iterable<Dictionary>) (Iterable<?>) userFacilities) {
                    facilityExpressions.add(Expression.string(facilityDictionary.getString("id")));
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return facilityExpressions;
    }

    /**
     * UserDepartmentsSource, built with the communicator id, is run by Single.create on each
     * subscription.
     */
    public Single<ArrayList<Department>> getUserDepartments(String communicatorId) {
        UserDepartmentsSource userDepartmentsSource = new UserDepartmentsSource(communicatorId);
        return Single.create(userDepartmentsSource);
    }

    /**
     * Returns the distinct facility_id values of mapping documents whose communicator_id equals
     * this device's id. The Pref device id is decrypted and parsed as a long to compare with the
     * numeric communicator_id. Example: mappings (42,"7"), (42,"7") and (42,"9") with decrypted id
     * 42 give ["7","9"]. An empty id, a value that fails to parse, or a query error leaves the
     * list empty or partial.
     */
    private ArrayList<Expression> getDeviceUsersFacilitiesData() {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> facilityExpressions = new ArrayList<>();
        Expression duDocumentType, duFacilities, communicatorId;
        duDocumentType = Expression.property("documentType").equalTo(Expression.string("communicatorFacilityMapping"));
        duFacilities = Expression.property("facility_id");
        try {
            String deviceId = Pref.getInstance().getDeviceID();
            if (!TextUtils.isEmpty(deviceId)) {
                communicatorId = Expression.property("communicator_id").equalTo(Expression.longValue(Long.parseLong(StringSanitizer.decrypt(deviceId))));
                Query userFacilitiesQuery = QueryBuilder.selectDistinct(SelectResult.expression(duFacilities))
                        .from(DataSource.database(database)).where(duDocumentType.and(communicatorId));
                for (Result result : userFacilitiesQuery.execute()) {
                    facilityExpressions.add(Expression.string(result.getString("facility_id")));
                }
            }
        } catch (NumberFormatException | CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return facilityExpressions;
    }

    /**
     * Finds, in the mapping documents, every distinct communicator_id linked to any of the given
     * facility ids. Each long becomes a string expression so getContacts can compare it with the
     * string id of communicator documents. Example: facilities ["7","9"] mapped to communicators
     * 42 and 43 give ["42","43"].
     */
    private ArrayList<Expression> getCommunicatorIds(ArrayList<Expression> facilityExpressions) {
        Expression[] deviceFacilityIdsArray = new Expression[facilityExpressions.size()];
        facilityExpressions.toArray(deviceFacilityIdsArray);

        Database database = CouchDataBaseManager.getInstance().getDatabase();
        ArrayList<Expression> communicatorExpression = new ArrayList<>();
        Expression dfDocumentType, fCommunicatorId, fid;
        dfDocumentType = Expression.property("documentType").equalTo(Expression.string("communicatorFacilityMapping"));
        fCommunicatorId = Expression.property("communicator_id");
        fid = Expression.property("facility_id");
        Query allCommunicatorIdQuery = QueryBuilder.selectDistinct(SelectResult.expression(fCommunicatorId))
                .from(DataSource.database(database))
                .where(dfDocumentType.and(fid.in(deviceFacilityIdsArray)));
        try {
            for (Result result : allCommunicatorIdQuery.execute()) {
                communicatorExpression.add(Expression.string(String.valueOf(result.getLong("communicator_id"))));
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return communicatorExpression;
    }

    /**
     * On subscription, loads the document and converts its map into a User with Jackson, skipping
     * properties User does not declare. A missing document ends the stream with a
     * RuntimeException. Conversion or database errors are printed and then passed to onError.
     */
    public Observable<User> getUser(String documentId) {
        return Observable.create(new ObservableOnSubscribe<User>() {
            @Override
            public void subscribe(ObservableEmitter<User> emitter) {
                try {
                    Database database = CouchDataBaseManager.getInstance().getDatabase();
                    Document document = database.getDocument(documentId);
                    if (document != null) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        User user = objectMapper.convertValue(document.toMap(), User.class);
                        emitter.onNext(user);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new RuntimeException("Document Not Found"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Every call wraps the same UsersSource.INSTANCE, so all subscriptions share that one source
     * object.
     */
    public Observable<List<User>> getUsers() {
        return Observable.create(UsersSource.INSTANCE);
    }

    /**
     * Marks onlineUserId in the database and records it for the offline sweeps. If a user document
     * exists, the id counts as a web user; otherwise it counts as a communicator. The communicator
     * id goes into deviceUserList even when no communicator document exists and nothing is
     * written. Always returns true. Example: id 42 with no user document but a communicator
     * document updates that document and appends "42" to deviceUserList.
     */
    public Boolean updateUserOnlineStatus(Database database, ArrayList<String> webUserList, ArrayList<String> deviceUserList, Object onlineUserId) {
        // Document ids are built per type by AppUtils.getDocumentId, so the same id is checked as
        // a user first.
        String userDocId = AppUtils.getDocumentId("user", String.valueOf(onlineUserId));
        Document userDocument = database.getDocument(userDocId);
        if (userDocument != null) {
            updateWebUsersOnlineStatusIntoDB(database, userDocId);
            webUserList.add(String.valueOf(onlineUserId));
        } else {
            String communicatorDocId = AppUtils.getDocumentId("communicator", String.valueOf(onlineUserId));
            updateDeviceUsersOnlineStatusIntoDB(database, communicatorDocId);
            deviceUserList.add(String.valueOf(onlineUserId));
        }
        return true;
    }

    /**
     * Runs OfflineStatusSource.INSTANCE as a Completable action on the io executor and calls
     * callback.onStatusUpdated on the main thread once it completes. An error goes to the empty
     * onError, so the callback is not called.
     */
    @SuppressLint("CheckResult")
    public void updateOfflineStatus(UserDataSource.StatusUpdatedCallback callback) {
        AppExecutors appExecutors = AppExecutors.getInstance();
        OfflineStatusSource userDataSource = OfflineStatusSource.INSTANCE;
        new io.reactivex.internal.operators.completable.CompletableFromAction(userDataSource)
                .subscribeOn(Schedulers.from(appExecutors.ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(callback::onStatusUpdated)
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Chooses the primary sort: online_status when type is exactly "Status", sort_name for any
     * other value, in the direction isAscending gives.
     */
    private Ordering getOrderingComponents(String type, boolean isAscending) {
        if (TextUtils.equals("Status", type)) {
            PropertyExpression orderingExpression = Expression.property("online_status");
            return isAscending ? Ordering.expression(orderingExpression).ascending() : Ordering.expression(orderingExpression).descending();
        } else {
            PropertyExpression orderingExpression = Expression.property("sort_name");
            return isAscending ? Ordering.expression(orderingExpression).ascending() : Ordering.expression(orderingExpression).descending();
        }
    }

    /**
     * Processes a list of online ids on the io executor. Each element is passed to
     * OnlineStatusMapper, built with this DAO, the database and both id lists, and then both
     * offline sweeps run. callback.onStatusUpdated fires on the io thread after the last sweep,
     * since nothing moves it to the main thread.
     */
    @SuppressLint("CheckResult")
    public void updateOnlineStatusIntoDB(JSONArray onlineUserList, UserDataSource.StatusUpdatedCallback callback) {
        // Shared for the whole run: handed to the mapper and read by both sweeps, all in sequence
        // on one io thread.
        ArrayList<String> webUserList = new ArrayList<>();
        ArrayList<String> deviceUserList = new ArrayList<>();
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // range emits indexes 0 to length minus 1, which the first map turns into the array's
        // elements.
        Observable.range(0, onlineUserList.length())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                .map(onlineUserList::get)
                .map(new OnlineStatusMapper(this, database, webUserList, deviceUserList))
                .doOnNext(trigger -> {
                    // This runs after every element, so both sweeps repeat once per entry in the
                    // array, each time with the ids gathered so far. For 3 online ids, each table
                    // is swept 3 times and the last pass sees all 3. An empty array runs one sweep
                    // on completion, before the callback fires.
                    updateWebUsersOfflineStatusIntoDB(database, webUserList);
                    updateDeviceUsersOfflineStatusIntoDB(database, deviceUserList);
                })
                .doOnComplete(() -> {
                    // With any elements this is skipped, because the last doOnNext already swept
                    // with every id gathered.
                    if (onlineUserList.length() == 0) {
                        updateWebUsersOfflineStatusIntoDB(database, webUserList);
                        updateDeviceUsersOfflineStatusIntoDB(database, deviceUserList);
                    }
                })
                .doOnComplete(callback::onStatusUpdated)
                .doOnError(Throwable::getMessage)
                .subscribe();
    }

    /**
     * Applies a chat status change to the user document named by user_id. status is stored as
     * received, and chat_status_value is derived from it: 2 gives busy, 3 or 4 offline, 1 or any
     * other number available. The callback fires only after a successful save; a missing document,
     * a missing JSON field or a save error leaves it uncalled.
     */
    @SuppressLint({"CheckResult"})
    public void updateChatStatusStatusIntoDB(JSONObject chatUser, UserDataSource.StatusUpdatedCallback callback) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        try {
            String chatUserDocId = AppUtils.getDocumentId("user", chatUser.getString("user_id"));
            Document document = database.getDocument(chatUserDocId);
            new MutableDocument(chatUserDocId);
            if (document != null) {
                MutableDocument userMutableDocument = document.toMutable();
                String status = chatUser.getString("status");
                String chatStatusValue;
                switch (Integer.parseInt(status)) {
                    case 2:
                        chatStatusValue = "I'm busy";
                        break;
                    case 3:
                    case 4:
                        chatStatusValue = "I'm offline";
                        break;
                    case 1:
                    default:
                        chatStatusValue = "I'm available";
                        break;
                }
                userMutableDocument.setString("chat_status", status);
                userMutableDocument.setString("chat_status_value", chatStatusValue);
                database.save(userMutableDocument);
                callback.onStatusUpdated();
            }
        } catch (JSONException | CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new my_status on the user document, sets chat_status_value from the chat_status
     * already saved in the database, saves, then calls the callback. chat_status is not changed
     * here, so the stored code still matches. An unrecognised code writes an empty label.
     */
    @SuppressLint("CheckResult")
    public void updateMyStatusStatusIntoDB(JSONObject statusUser, UserDataSource.StatusUpdatedCallback callback) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        String statusChatValue;
        String statusUserDocId;
        try {
            statusUserDocId = AppUtils.getDocumentId("user", statusUser.getString("user_id"));
            Document userDocument = database.getDocument(statusUserDocId);
            MutableDocument userMutableDocument = new MutableDocument(statusUserDocId);
            if (userDocument != null) {
                userMutableDocument = userDocument.toMutable();
                userMutableDocument.setString("my_status", statusUser.getString("my_status"));
                statusChatValue = getChatStatusValue(database, statusUserDocId);
                userMutableDocument.setString("chat_status_value", statusChatValue);
                database.save(userMutableDocument);
                callback.onStatusUpdated();
            }
        } catch (JSONException | CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the $oid of every user document and streams them through a WebUserIdMapper filter
     * built from onlineUserList; WebUserIdCollector gathers the ids that pass. On completion,
     * WebUserOfflineUpdater receives that list, the database and the user-type filter. The stream
     * has no scheduler, so it finishes on the calling thread before this method returns, and
     * updateOnlineStatusIntoDB's callback comes after these writes.
     */
    @SuppressLint("CheckResult")
    private void updateWebUsersOfflineStatusIntoDB(Database database, ArrayList<String> onlineUserList) {
        try {
            ArrayList<String> allWebUserIdList = new ArrayList<>();
            ArrayList<String> onlineWebUserIdList = new ArrayList<>();
            Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("user"));
            Expression userIdExpression = Expression.property("_id.$oid");
            Query updateOnlineStatusQuery = QueryBuilder.select(SelectResult.expression(userIdExpression)).
                    from(DataSource.database(database)).where(documentTypeExpression);
            for (Result result : updateOnlineStatusQuery.execute()) {
                allWebUserIdList.add(result.getString("$oid"));
            }
            Observable.fromIterable(allWebUserIdList)
                    .filter(new WebUserIdMapper(onlineUserList))
                    .doOnNext(new WebUserIdCollector(onlineWebUserIdList))
                    .doOnComplete(new WebUserOfflineUpdater(onlineWebUserIdList, database, documentTypeExpression))
                    .doOnError(Throwable::getMessage)
                    .subscribe();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same sweep over communicator documents keyed by id. DeviceUserIdMapper is the filter,
     * DeviceUserIdCollector gathers into the list, and DeviceUserOfflineUpdater runs once on
     * completion with the communicator-type filter.
     */
    @SuppressLint("CheckResult")
    private void updateDeviceUsersOfflineStatusIntoDB(Database database, ArrayList<String> onlineUserList) {
        try {
            ArrayList<String> allDeviceUserIdList = new ArrayList<>();
            ArrayList<String> offlineDeviceUserIdList = new ArrayList<>();
            Expression documentTypeExpression = Expression.property("documentType").equalTo(Expression.string("communicator"));
            Expression userIdExpression = Expression.property("id");
            Query updateOnlineStatusQuery = QueryBuilder.select(SelectResult.expression(userIdExpression)).
                    from(DataSource.database(database)).where(documentTypeExpression);
            for (Result result : updateOnlineStatusQuery.execute()) {
                // Communicator ids are read as strings, the same form deviceUserList holds.
                allDeviceUserIdList.add(result.getString("id"));
            }
            Observable.fromIterable(allDeviceUserIdList)
                    .filter(new DeviceUserIdMapper(onlineUserList))
                    .doOnNext(new DeviceUserIdCollector(offlineDeviceUserIdList))
                    .doOnComplete(new DeviceUserOfflineUpdater(offlineDeviceUserIdList, database, documentTypeExpression))
                    .doOnError(Throwable::getMessage)
                    .subscribe();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }
}
