/*
 * Writes the request type CSV files into a temporary folder and imports them through
 * RequestTypeRepository's CSV source. It then asks the local source for department 3's request
 * types with facility 1 selected. The expected result is the set mapped to both the department and
 * the facility, minus deleted types and those with communicator 0. The database reset keeps other
 * tests' documents out of the join.
 */
package com.cyvino.communicator.data.requestType;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A department's request types: imported from a downloaded folder, found through the join of their mappings. */
@RunWith(RobolectricTestRunner.class)
public class RequestTypeDaoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDepartmentsRequestTypesAreThoseAlsoMappedToTheSelectedFacility() throws Exception {
        CouchDataBaseManager.getInstance().resetDatabase();
        // The local query limits the join to this selected facility, stored encrypted as the app
        // stores it.
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.encrypt("1"));
        // Type 13 is deleted and type 14 has communicator 0. The other four are active
        // communicator types.
        write("account_request_type.csv", "id,request_type,parent_request_type_id,request_tracker,communicator,is_deleted",
                "10,Repair,0,1,1,0", "11,Delivery,0,1,1,0", "12,Cleaning,0,1,1,0", "13,Old,0,1,1,1", "14,Paging,0,1,0,0", "15,Catering,0,1,1,0");
        // Department 3 maps types 10, 11, 13, 14 and 15. Type 12 belongs to department 4.
        write("account_request_type_department_mapping.csv", "id,request_type_id,department_id,is_deleted",
                "1,10,3,0", "2,11,3,0", "3,12,4,0", "4,13,3,0", "5,14,3,0", "6,15,3,0");
        // Facility 1 maps types 10, 12, 13, 14 and 15. Type 11 belongs to facility 2.
        write("account_request_type_facility_mapping.csv", "id,request_type_id,facility_id,is_deleted",
                "1,10,1,0", "2,12,1,0", "3,11,2,0", "4,13,1,0", "5,14,1,0", "6,15,1,0");
        // The parent mapping file and the request form mapping file have headers only, so no such
        // links are imported.
        write("account_request_type_parent_mapping.csv", "id,request_type_id,parent_request_type_id");
        write("account_request_type_request_form_mapping.csv", "id,request_type_id,request_form_id");
        // Department 3 and facility 1 share types 10, 13, 14 and 15. Dropping deleted 13 and
        // communicator-0 14 leaves Repair and Catering.
        new RequestTypeRepository(null, null, new RequestTypeCSVDataSource()).getRequestTypes(folder.getRoot().getPath(), null).test().assertComplete();

        // The department picker asks the local source for department 3's request types.
        TestObserver<List<RequestType>> requestTypes = new RequestTypeRepository(new RequestTypeLocalDataSource()).getRequestTypes("3", null).test();
        // Idles the main looper and waits 10 ms on each pass, for up to 60 seconds, so that
        // main-thread work the query posts can run until it terminates.
        for (long end = System.currentTimeMillis() + 60_000; !requestTypes.isTerminated() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            requestTypes.awaitTerminalEvent(10, TimeUnit.MILLISECONDS);
        }
        requestTypes.assertComplete();
        List<String> names = new ArrayList<>();
        // Only the first emitted list is checked.
        for (RequestType requestType : requestTypes.values().get(0)) {
            names.add(requestType.getValue());
        }
        // The expected order puts Catering before Repair, which is by name and not by id.
        assertEquals(Arrays.asList("Catering", "Repair"), names);
    }

    private void write(String name, String... lines) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }
}
