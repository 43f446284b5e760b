/*
 * Checks that the Pref singleton keeps the login state and ids, and that BundleUtils,
 * ActivityUtils and SubscriptionTierPermissions read them back through it. Each test gets a Pref
 * built in the @Before method. Ids go in as the output of StringSanitizer.encrypt and are expected
 * back as plain text.
 */
package com.cyvino.communicator.data.local.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermissions;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored values that the start and the signed-in user's jobs read. */
@RunWith(RobolectricTestRunner.class)
public class PrefTest {

    private Pref pref;

    @Before
    public void freshPreferences() throws Exception {
        // The static field is cleared by reflection before initializeSharedPref runs, so each test
        // starts from a new instance and not one left by an earlier test.
        Field instance = Pref.class.getDeclaredField("sharedPrefInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Pref.initializeSharedPref(RuntimeEnvironment.getApplication());
        pref = Pref.getInstance();
    }

    @Test
    public void loginStatusAndSelectedFacilityAreReadBackDecrypted() {
        // A new instance must report logged out before anything is set.
        assertFalse(pref.isLoggedInStatusSuccessful());
        pref.setLoggedInStatusSuccessful(true);
        // The setter is given the encrypted form. The getter and BundleUtils are both expected to
        // return the plain "42".
        pref.setSelectedFacilityID(StringSanitizer.encrypt("42"));

        assertTrue(pref.isLoggedInStatusSuccessful());
        assertEquals("42", pref.getSelectedFacilityID());
        assertEquals("42", BundleUtils.getSelectedFacilityId());
    }

    @Test
    public void theCurrentUserIsTheDeviceForDeviceLoginsAndTheUserForWebLogins() {
        // With an "Operator" login, the current user is matched against the device id "9" and not
        // the user id "u1". BundleUtils must also report that the login type is not "Web".
        pref.setUserLoginType("Operator");
        pref.setDeViceID(StringSanitizer.encrypt("9"));
        pref.setUserId("u1");
        assertTrue(ActivityUtils.isCurrentUser("9"));
        assertFalse(BundleUtils.isUserLoginType("Web"));

        // Switching the login type to "Web" makes "u1" the current user, so device id "9" no
        // longer matches.
        pref.setUserLoginType("Web");
        assertEquals("u1", ActivityUtils.getCurrentUserId());
        assertFalse(ActivityUtils.isCurrentUser("9"));
    }

    @Test
    public void permissionsAreSavedUnderTheIdThatLoginDaoDeletes() {
        pref.setUserLoginType("Administrator");
        // The document id is expected to start with the login type set just above, followed by
        // "-subscriptionTierPermissions-".
        assertEquals("Administrator-subscriptionTierPermissions-", new SubscriptionTierPermissions().getDocumentId());
    }
}
