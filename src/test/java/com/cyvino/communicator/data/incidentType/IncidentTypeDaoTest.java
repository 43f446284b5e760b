/*
 * Imports five incident types with their department and facility mappings from CSV files, then
 * lists the types of department 5 through IncidentTypeDao while facility "12" is selected in Pref.
 * Medical, Lost Property, Alarm and Assault are mapped to department 5. Lost Property is mapped
 * only to facility 99, and Alarm differs from the kept rows only in ims being 0. So Assault and
 * Medical remain, in name order.
 */
package com.cyvino.communicator.data.incidentType;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.local.pref.Pref;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A department's incident types: those mapped both to it and to the selected facility (a join of the two mappings). */
@RunWith(RobolectricTestRunner.class)
public class IncidentTypeDaoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void departmentListHoldsTheTypesMappedToItAndToTheSelectedFacility() throws Exception {
        // Set before both the import and the read.
        Pref.getInstance().setSelectedFacilityID("12");
        write("ims_incident_type.csv", "id,account_id,incident_type,ims,communicator,event_mode,daily_mode,is_deleted\n"
                + "1,1,Medical,1,1,1,1,0\n2,1,Lost Property,1,1,1,1,0\n3,1,Fire,1,1,1,1,0\n4,1,Alarm,0,1,1,1,0\n5,1,Assault,1,1,1,1,0\n");
        write("ims_incident_type_department_mapping.csv", "id,account_id,incident_type_id,department_id,is_deleted\n"
                + "1,1,1,5,0\n2,1,2,5,0\n3,1,3,6,0\n4,1,4,5,0\n5,1,5,5,0\n");
        write("ims_incident_type_facility_mapping.csv", "id,account_id,incident_type_id,facility_id,is_deleted\n"
                + "1,1,1,12,0\n2,1,2,99,0\n3,1,3,12,0\n4,1,4,12,0\n5,1,5,12,0\n");
        // These files hold only a header, so they add no parent or form mapping.
        write("ims_incident_type_parent_mapping.csv", "id\n");
        write("ims_incident_type_incident_form_mapping.csv", "id\n");
        // blockingFirst waits for the import to emit before the DAO is queried.
        new IncidentTypeCSVDataSource().getIncidentTypes(folder.getRoot().getPath(), null).blockingFirst();

        // The department id is passed as an int.
        TestObserver<List<IncidentType>> types = new IncidentTypeDao().getIncidentTypeList(5).test();
        // The list arrives asynchronously, so the main looper is run and the stream waited on in
        // 10 ms steps until a value arrives or 60 seconds pass.
        for (long end = System.currentTimeMillis() + 60_000; types.valueCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            types.awaitTerminalEvent(10, TimeUnit.MILLISECONDS);
        }
        List<String> names = new ArrayList<>();
        // Only the first emitted list is checked.
        for (IncidentType type : types.values().get(0)) {
            names.add(type.getIncidentType());
        }
        assertEquals("[Assault, Medical]", names.toString());
    }
}
