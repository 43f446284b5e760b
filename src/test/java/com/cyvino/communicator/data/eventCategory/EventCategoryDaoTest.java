/*
 * Writes four CSV files into a temporary folder, imports them through EventCategoryCSVDataSource,
 * and reads the categories back with EventCategoryDao while facility "12" is selected in Pref.
 * Fairs is mapped only to facility 7 and Archived is flagged as deleted, so only Concerts and
 * Sports remain, in name order.
 */
package com.cyvino.communicator.data.eventCategory;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.local.pref.Pref;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event categories of the selected facility: those its mappings name, not deleted, by name. */
@RunWith(RobolectricTestRunner.class)
public class EventCategoryDaoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 under the given name in the temporary folder, replacing any earlier
     * file of that name.
     */
    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void selectedFacilityCategoriesAreListedByName() throws Exception {
        Pref.getInstance().setSelectedFacilityID("12");
        write("account_event_category.csv", "id,account_id,category_name,is_deleted\n"
                + "1,1,Sports,0\n2,1,Concerts,0\n3,1,Fairs,0\n4,1,Archived,1\n");
        write("account_event_category_facility_mapping.csv", "id,account_id,event_category_id,facility_id,is_deleted\n"
                + "1,1,1,12,0\n2,1,2,12,0\n3,1,3,7,0\n4,1,4,12,0\n");
        // These files hold only a header: the import reads them, but they add no rows.
        write("account_event_category_event_type_mapping.csv", "id\n");
        write("account_event_category_parent_mapping.csv", "id\n");
        // blockingFirst waits until the import emits, so the rows are stored before the DAO reads
        // them.
        new EventCategoryCSVDataSource().getEventCategory(folder.getRoot().getPath(), null).blockingFirst();

        List<String> names = new ArrayList<>();
        // Archived is mapped to facility 12, so it is its deleted flag alone that keeps it out of
        // this list.
        for (EventCategory category : new EventCategoryDao().getEventCategoryData().blockingGet()) {
            names.add(category.getCategoryName());
        }
        assertEquals("[Concerts, Sports]", names.toString());
    }
}
