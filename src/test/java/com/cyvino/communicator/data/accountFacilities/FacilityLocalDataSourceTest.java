/*
 * Imports a facility CSV and an empty module-mapping CSV through FacilityRepository. It then lists
 * the stored facilities through FacilityLocalDataSource's callback and checks their names and
 * order.
 */
package com.cyvino.communicator.data.accountFacilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvino.communicator.data.accountFacilities.models.Facility;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Facilities imported from the downloaded CSV files, then listed as the facility screen asks for them. */
@RunWith(RobolectricTestRunner.class)
public class FacilityLocalDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importedFacilitiesAreListedActiveAndByName() throws Exception {
        // Four rows: two active, Closed Hall with status 0, and Old Depot with is_deleted 1.
        Files.write(new File(folder.getRoot(), "account_facility.csv").toPath(), ("id,account_id,facility_name,status,is_deleted\n"
                + "1,1,North Park,1,0\n2,1,Arena,1,0\n3,1,Closed Hall,0,0\n4,1,Old Depot,1,1\n").getBytes(StandardCharsets.UTF_8));
        // Only the header, so no facility has a module mapping.
        Files.write(new File(folder.getRoot(), "account_facility_module_mapping.csv").toPath(),
                "id,account_id,facility_id,module\n".getBytes(StandardCharsets.UTF_8));
        // The repository's emitted list is empty here; the rows it stored are seen through the
        // local data source below.
        assertTrue(new FacilityRepository(null, null, new FacilityCSVDataSource())
                .getFacilities(folder.getRoot().getPath()).blockingFirst().isEmpty());

        List<String> names = new ArrayList<>();
        // The callback may arrive on another thread, so the latch hands the names back. The other
        // two callbacks never count down, so either of those outcomes fails after 60 s.
        CountDownLatch loaded = new CountDownLatch(1);
        new FacilityLocalDataSource().getFacilities(RuntimeEnvironment.getApplication(), new FacilityDataSource.LoadFacilityCallbacks() {
            @Override
            public void onDataLoaded(List<Facility> facilities) {
                for (Facility facility : facilities) {
                    names.add(facility.getFacilityName());
                }
                loaded.countDown();
            }

            @Override
            public void onDataNotAvailable() {
            }

            @Override
            public void onErrorOccurred() {
            }
        });
        assertTrue(loaded.await(60, TimeUnit.SECONDS));
        // Only the active, undeleted rows are listed, sorted by name.
        assertEquals("[Arena, North Park]", names.toString());
    }
}
