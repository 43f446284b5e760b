/*
 * Reads login data from the local Couchbase Lite database and keeps the stored subscription tier
 * permissions document up to date. saveSubscriptionTierPermissionsInToModel queries the
 * "subscriptionDetails" documents for four nested sections and maps the result onto a
 * SubscriptionTierPermissions with Jackson. It then deletes the earlier permissions document,
 * saves the new one and clears the cached AppConfig instance. getSubscription and getUser return
 * their lists as RxJava Singles: the first is computed eagerly and the second lazily, on
 * subscription.
 */
package com.cyvino.communicator.data.loginData;

import app.core.common.data.BaseDataSource;
import app.core.common.feature.login.UserListOnSubscribe;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermissions;
import com.cyvino.communicator.data.user.models.User;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.PropertyExpression;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LoginDao extends BaseDataSource {
    private static final String TAG = LoginDao.class.getSimpleName();

    /**
     * Deletion runs first, so the new document is written only after the old one is removed. The
     * object is flattened to a map with the given mapper and saved under its own getDocumentId.
     * Save failures are printed and swallowed, so the caller cannot tell whether the write
     * happened.
     */
    private void saveSubscriptionTierPermissionsIntoDb(SubscriptionTierPermissions subscriptionTierPermissions, Database database, ObjectMapper objectMapperObj) {

        deletePreviousPermissionsData(database);

        Map<String, Object> documentMap = objectMapperObj.convertValue(subscriptionTierPermissions, HashMap.class);

        try {
            MutableDocument mutableDocument = new MutableDocument(subscriptionTierPermissions.getDocumentId());
            mutableDocument.setData(documentMap);
            database.save(mutableDocument);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes at most one permissions document: the three fixed IDs are checked in the order
     * Administrator, Operator, Web, and only the first that exists is removed. If getInstance
     * returns null, requireNonNull throws a NullPointerException that escapes, because only
     * CouchbaseLiteException is caught.
     */
    public void deletePreviousPermissionsData(Database database) {
        try {
            Objects.requireNonNull(AppConfig.getInstance());
            AppConfig.instance = null;

            if (database.getDocument("Administrator-subscriptionTierPermissions-") != null) {
                database.delete(database.getDocument("Administrator-subscriptionTierPermissions-"));
            } else if (database.getDocument("Operator-subscriptionTierPermissions-") != null) {
                database.delete(database.getDocument("Operator-subscriptionTierPermissions-"));
            } else if (database.getDocument("Web-subscriptionTierPermissions-") != null) {
                database.delete(database.getDocument("Web-subscriptionTierPermissions-"));
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }


    /**
     * The list is fetched while this method runs, on the caller's thread. Single.just only
     * re-emits it, so subscribeOn on the returned Single does not move the read.
     */
    public Single<List<LoginInfoDetails>> getSubscription() {

        List<LoginInfoDetails> subscriptionDetails = getAllResult("subscriptionDetails", LoginInfoDetails.class);
        return Single.just(subscriptionDetails);
    }

    /**
     * Unlike getSubscription, nothing is read until the Single is subscribed; UserListOnSubscribe
     * is given this DAO.
     */
    public Single<List<User>> getUser() {
        return Single.create(new UserListOnSubscribe(this));
    }

    public void saveSubscriptionTierPermissionsInToModel() {


        Database database = CouchDataBaseManager.getInstance().getDatabase();

        Expression whereExpression = Expression.property("documentType").equalTo(Expression.string("subscriptionDetails"));
        PropertyExpression userPermissionsExpression = Expression.property("user_permissions");
        PropertyExpression deviceDetailsExpression = Expression.property("device_details");
        PropertyExpression subscriptionTierPermissionsExpression = Expression.property("subscription_tier_permissions");
        PropertyExpression accountDetailsExpression = Expression.property("account_details");

        // Starts as an empty object, so an empty permissions document is still saved when the
        // query finds no rows or throws.
        SubscriptionTierPermissions subscriptionTierPermissions = new SubscriptionTierPermissions();
        Query query = BundleUtils.fromDatabaseWhere(database,
                QueryBuilder.select(SelectResult.expression(userPermissionsExpression),
                        SelectResult.expression(deviceDetailsExpression),
                        SelectResult.expression(accountDetailsExpression),
                        SelectResult.expression(subscriptionTierPermissionsExpression)),
                whereExpression);


        ObjectMapper objectMapper = new ObjectMapper();
        // Extra fields in the stored data are ignored, and empty strings become null instead of
        // failing the conversion.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

        try {
            // Each row overwrites the previous result, so when there are several
            // subscriptionDetails documents only the last row returned is kept.
            for (Result result : query.execute()) {
                Map<String, Object> mutableDocument = result.toMap();
                subscriptionTierPermissions = objectMapper.convertValue(mutableDocument, SubscriptionTierPermissions.class);

            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        saveSubscriptionTierPermissionsIntoDb(subscriptionTierPermissions, database, objectMapper);
        // Drop the cached instance and create it again
        Objects.requireNonNull(AppConfig.getInstance());
        AppConfig.instance = null;
        AppConfig.getInstance();
    }
}
