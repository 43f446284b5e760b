/*
 * Writes five users as a JSON array into the app's files directory, imports them, and then lists
 * the contacts of web user 11. The assertion checks both which users come back and their order.
 * The stores are reset before each test, so only these five users are present.
 */
package com.cyvino.communicator.data.user;

import static org.junit.Assert.assertEquals;

import com.couchbase.lite.Result;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.pref.Pref;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The downloaded users imported, and a web user's contacts listed as the contact list asks for them. */
@RunWith(RobolectricTestRunner.class)
public class UserContactsTest {

    @Before
    public void setUp() throws Exception {
        DataLayerTestSupport.freshStores();
    }

    /**
     * Builds one user object whose login, deletion and chat fields are fixed; only the id, the
     * names, a single facility id and the display flag of department 3 vary. For example,
     * user("14","Bo","Diaz","1","0") is in facility 1, but with the department hidden.
     */
    private static String user(String id, String first, String last, String facility, String shown) {
        return "{\"_id\":\"" + id + "\",\"first_name\":\"" + first + "\",\"last_name\":\"" + last
                + "\",\"login_status\":\"1\",\"is_deleted\":\"0\",\"chat_status\":\"1\",\"facility\":[{\"id\":\"" + facility
                + "\"}],\"departments\":[{\"id\":\"3\",\"display_on_communicator\":\"" + shown + "\"}]}";
    }

    @Test
    public void contactsShareAFacilityAndAShownDepartmentAndLeaveOutTheUser() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // User 11 is the signed-in user, 12 and 15 share facility 1 and a shown department, 13 is
        // in facility 2, and 14's only department is hidden.
        Files.write(new File(dir, UserJSONDataSource.USER_FILE_NAME).toPath(), ("["
                + user("11", "Dana", "Reyes", "1", "1") + "," + user("12", "Lee", "Moss", "1", "1") + ","
                + user("13", "Ana", "Cole", "2", "1") + "," + user("14", "Bo", "Diaz", "1", "0") + ","
                + user("15", "Cy", "Eng", "1", "1") + "]").getBytes(StandardCharsets.UTF_8));
        Pref.getInstance().setUserLoginType("Web");
        Pref.getInstance().setWebUserLoginType("1");
        Pref.getInstance().setUserId("11");

        // blockingSubscribe waits until the import completes, so the query below sees every row.
        new UserJSONDataSource().getUsers(dir.getPath(), null).blockingSubscribe();
        // blockingFirst takes the first list the query emits.
        List<Result> contacts = new UserDao().getContacts("Contacts", "Name", true, null).blockingFirst();

        List<String> names = new ArrayList<>();
        for (Result contact : contacts) {
            // Pairing "$oid" with the first name makes the expected string show both which users
            // were kept and their order.
            names.add(contact.getString("$oid") + " " + contact.getString("first_name"));
        }
        // Only 12 and 15 remain, and Cy comes before Lee even though Lee was written first, so the
        // list is sorted rather than in file order.
        assertEquals("[15 Cy, 12 Lee]", names.toString());
    }
}
