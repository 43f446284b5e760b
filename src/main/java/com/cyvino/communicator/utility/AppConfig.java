package com.cyvino.communicator.utility;

import com.couchbase.lite.Document;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermission;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermissions;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the signed-in user may do, read from the subscription permissions document that
 * LoginDao.saveSubscriptionTierPermissionsInToModel stores; LoginDao sets instance to null so that
 * the next getInstance() reads it again. permissions are the user's permissions, and
 * subscriptionTierPermissions and enabledFeatures the account's subscribed features.
 */
public class AppConfig {

    public static AppConfig instance;

    public ArrayList<String> permissions = new ArrayList<>();
    public List<SubscriptionTierPermission> subscriptionTierPermissions = new ArrayList<>();
    public ArrayList<String> enabledFeatures = new ArrayList<>();

    private AppConfig() {
        SubscriptionTierPermissions stored = new SubscriptionTierPermissions();
        Document document = CouchDataBaseManager.getInstance().getDatabase().getDocument(stored.getDocumentId());
        if (document != null) {
            stored = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                    .convertValue(document.toMap(), SubscriptionTierPermissions.class);
        }
        if (stored.getUserPermissions() != null) {
            permissions = stored.getUserPermissions();
        }
        if (stored.getSubscriptionTierPermissions() != null) {
            subscriptionTierPermissions = stored.getSubscriptionTierPermissions();
        }
        for (SubscriptionTierPermission feature : subscriptionTierPermissions) {
            enabledFeatures.add(feature.getSubscriptionTierFeatureName());
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 2 when the user may work in both 24/7 and event mode, 1 in event mode only, else 0.
     */
    public int getListMode() {
        if (Pref.getInstance().getEventModePermission()) {
            return Pref.getInstance().getEventModePermission247() ? 2 : 1;
        }
        return 0;
    }
}
