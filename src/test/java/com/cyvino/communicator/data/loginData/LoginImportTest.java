/*
 * Builds a sign-in JSON reply, parses and stores it through LoginRepository's JSON source, and
 * then loads the stored subscription permissions into AppConfig. It checks the account name, the
 * facility count, the locations assigned to device 1 in facility 1, and the permission and feature
 * lists in AppConfig. The stores are reset before the test, so counts are not affected by earlier
 * data.
 */
package com.cyvino.communicator.data.loginData;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.communicator.CommunicatorDao;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.StringSanitizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in reply imported into the local store and read back as the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class LoginImportTest {

    @Before
    public void setUp() throws Exception {
        // Empties the stores so that only this reply's documents are counted.
        DataLayerTestSupport.freshStores();
    }

    @Test
    public void aSignInReplyIsStoredAndItsPermissionsReachAppConfig() throws Exception {
        String one = StringSanitizer.encrypt("1");
        // Ids that must match stored keys are built with StringSanitizer.encrypt, in the form the
        // app receives them. One location id is given as a plain number, 7.
        JSONObject reply = new JSONObject("{\"statusCode\":200,"
                + "\"account_details\":{\"account_id\":\"1\",\"account_name\":\"Riverside\",\"login_type\":\"Operator\","
                + "\"account_facilities\":[{\"id\":\"" + one + "\",\"module_ids\":\"1,5\"},{\"id\":\"~Mg\",\"module_ids\":\"2\"}]},"
                + "\"user_details\":{\"user_facility_info\":[]},\"user_permissions\":[\"247_MODE\"],"
                + "\"subscription_tier_permissions\":[{\"id\":\"" + one + "\",\"subscription_tier_feature_name\":\"ims\"}],"
                + "\"device_details\":{\"id\":\"" + one + "\",\"assigned_location_details\":"
                + "[{\"facility_id\":\"" + one + "\",\"location_ids\":[{\"location_id\":7},{\"location_id\":\"~OA\"}]}]}}");
        // The login type is set to match the reply's "Operator" before parsing.
        Pref.getInstance().setUserLoginType("Operator");

        ArrayList<LoginInfoDetails> imported = new LoginRepository(null, null, new LoginJSONDataSource())
                .parseLoginResponse(reply).blockingFirst();
        // Runs after the parse, so it reads the permissions just stored. AppConfig.enabledFeatures
        // is asserted from this step.
        new LoginDao().saveSubscriptionTierPermissionsInToModel();

        assertEquals("Riverside", imported.get(0).getAccountDetails().getAccountName());
        // Of the two account facilities in the reply, only one is expected in the RTL facility
        // list.
        assertEquals(1, imported.get(0).getAccountDetails().getAccountRTLFacilities().size());
        // Device 1's assigned locations in facility 1 are sorted first, because the store's order
        // is not part of the check.
        List<Long> locations = new CommunicatorDao().getCommunicatorAssignedToLocationsList(1, 1);
        Collections.sort(locations);
        assertEquals(Arrays.asList(7L, 8L), locations);
        // The reply's user_permissions array is expected in AppConfig.permissions as is.
        assertEquals(Collections.singletonList("247_MODE"), AppConfig.getInstance().permissions);
        assertEquals(Collections.singletonList("ims"), AppConfig.getInstance().enabledFeatures);
    }
}
