/*
 * Writes location CSV files into a temporary folder and imports them into the Couchbase database
 * through LocationRepository's CSV source. It then reads them back through the local source. The
 * import runs twice, and the section mapping file changes in between, to check that a link missing
 * from the second download is deleted. The read runs first under the default login type and again
 * after switching to "Web", to show which module filter applies. The database reset at the start
 * keeps documents from other tests out of the lookups.
 */
package com.cyvino.communicator.data.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.utility.BundleUtils;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Locations of a downloaded folder: imported through the CSV source, read back as the nested picker asks. */
@RunWith(RobolectricTestRunner.class)
public class LocationImportTest {

    /**
     * Both writes of the section mapping file share this header, so the two downloads differ only
     * in their rows.
     */
    private static final String LINKS_HEADER = "id,location_id,section_id,is_deleted";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadIsImportedItsDroppedLinksDeletedAndItsLocationsReadPerLogin() throws Exception {
        CouchDataBaseManager.getInstance().resetDatabase();
        File dir = folder.getRoot();
        // Only row 1 is in facility 1 with ims 1, communicator 1 and not deleted. Dock has ims 0,
        // Old Gate is deleted, Far Gate is in facility 2 and Office has communicator 0.
        write(LocationCSVDataSource.LOCATION_FILE_NAME, "id,location_name,facility_id,parent_location_id,ims,communicator,is_deleted",
                "1,North Gate,1,0,1,1,0", "2,Dock,1,0,0,1,0", "3,Old Gate,1,0,1,1,1", "4,Far Gate,2,0,1,1,0", "5,Office,1,0,1,0,0");
        // A header with no rows, so no parent links are imported.
        write(LocationCSVDataSource.LOCATION_PARENT_MAPPING_FILE_NAME, "id,location_id,parent_location_id");
        // Link 6 ties location 2 to section 9, and link 7 ties location 1 to section 5.
        write(LocationCSVDataSource.LOCATION_SECTION_MAPPING_FILE_NAME, LINKS_HEADER, "6,2,9,0", "7,1,5,0");
        LocationRepository csv = new LocationRepository(null, null, new LocationCSVDataSource());
        // The CSV import path emits an empty list and completes. Its effect is checked in the
        // database afterwards.
        csv.getLocations(dir.getPath(), null, null, null, null).test().assertValue(Collections.emptyList()).assertComplete();
        // The second download keeps link 7 and drops link 6.
        write(LocationCSVDataSource.LOCATION_SECTION_MAPPING_FILE_NAME, LINKS_HEADER, "7,1,5,0");
        csv.getLocations(dir.getPath(), null, null, null, null).test().assertComplete();

        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // Link documents are keyed "locationSection-<location id>-<link id>", so this is link 7 of
        // location 1.
        assertNotNull(database.getDocument("locationSection-1-7"));
        assertNull("a link the new download lacks is deleted", database.getDocument("locationSection-2-6"));

        // As ActNestedPickerVM asks for the "ims" module's locations of facility 1.
        Expression module = Expression.property("ims").equalTo(Expression.intValue(1));
        // This second filter is built by BundleUtils.andPropertyEquals from communicator=1 and the
        // ims filter. The two reads below show which filter each login type uses.
        Expression communicator = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), module);
        LocationRepository local = new LocationRepository(new LocationLocalDataSource(), null, null);
        ArrayList<String> facilities = new ArrayList<>(Collections.singletonList("1"));
        // Before the switch to "Web", only North Gate comes back. Office is left out, which fits
        // the filter that also requires communicator=1.
        assertEquals(Collections.singletonList("North Gate"), names(local.getLocations("", facilities, module, communicator, null).blockingFirst()));
        Pref.getInstance().setUserLoginType("Web");
        // Under a "Web" login, Office (communicator 0) is included, so only the ims condition
        // applies. Dock, Old Gate and Far Gate stay excluded as before.
        assertEquals(Arrays.asList("North Gate", "Office"), names(local.getLocations("", facilities, module, communicator, null).blockingFirst()));
    }

    /**
     * Joins the lines with "\n" and no trailing newline, then writes them as UTF-8 and replaces
     * any earlier file of that name.
     */
    private void write(String name, String... lines) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps the order in which the repository returned the locations, so the equality checks also
     * check that order.
     */
    private static List<String> names(List<Location> locations) {
        List<String> names = new ArrayList<>();
        for (Location location : locations) {
            names.add(location.getLocationName());
        }
        return names;
    }
}
