/*
 * Before each test, resets the database and imports section CSV files from a temporary folder
 * through SectionRepository's CSV source. One test reads sections through SectionLocalDataSource
 * under two login types and with a list of linked ids. The other opens the database again by name
 * and maps a stored document to Section with Jackson.
 */
package com.cyvino.communicator.data.sections;

import static org.junit.Assert.assertEquals;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.sections.models.Section;
import com.cyvino.communicator.utility.BundleUtils;
import com.couchbase.lite.Database;
import com.couchbase.lite.DatabaseConfiguration;
import com.couchbase.lite.Expression;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sections imported from a downloaded folder, then queried through SectionDao and read after a reopen. */
@RunWith(RobolectricTestRunner.class)
public class SectionDaoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void importSections() throws Exception {
        CouchDataBaseManager.getInstance().resetDatabase();
        // Only row 17 is in facility 1 with ims 1, communicator 1 and not deleted. Row 18 has ims
        // 0, row 19 is in facility 2, row 20 is deleted and row 21 has communicator 0.
        write("account_section.csv", "id,section_name,facility_id,parent_section_id,ims,communicator,is_deleted",
                "17,Section A,1,0,1,1,0", "18,Section B,1,0,0,1,0", "19,Section C,2,0,1,1,0", "20,Section D,1,0,1,1,1", "21,Section E,1,0,1,0,0");
        // A header with no rows, so no parent links are imported.
        write("account_section_parent_mapping.csv", "id,section_id,parent_section_id");
        new SectionRepository(null, null, new SectionCSVDataSource())
                .getSections(folder.getRoot().getPath(), null, null, null, null, null).test().assertComplete();
    }

    @Test
    public void theFacilitySectionsOfTheModuleAreReadAsTheLoginAndTheLinkedIdsAllow() {
        Expression web = Expression.property("ims").equalTo(Expression.intValue(1));
        // This filter is built by BundleUtils.andPropertyEquals from communicator=1 and the ims
        // filter.
        Expression device = BundleUtils.andPropertyEquals(1, Expression.property("communicator"), web);
        ArrayList<String> facilities = new ArrayList<>(Collections.singletonList("1"));
        SectionLocalDataSource local = new SectionLocalDataSource();

        // An empty linked-id list does not narrow the result. Under the login type in effect
        // before the switch, only Section A comes back, and Section E is left out by its
        // communicator 0.
        assertEquals(Collections.singletonList("Section A"), names(local.getSections(null, new ArrayList<>(), facilities, web, device, null).blockingFirst()));
        Pref.getInstance().setUserLoginType("Web");
        // Under a "Web" login, Section E (communicator 0) is added, so only the ims condition
        // applies.
        assertEquals(Arrays.asList("Section A", "Section E"), names(local.getSections(null, new ArrayList<>(), facilities, web, device, null).blockingFirst()));
        ArrayList<String> linked = new ArrayList<>(Arrays.asList("19", "21"));
        // With linked ids 19 and 21, only Section E comes back. Section 19 is still excluded by
        // its facility, 2.
        assertEquals(Collections.singletonList("Section E"), names(local.getSections(null, linked, facilities, web, device, null).blockingFirst()));
    }

    @Test
    public void anImportedSectionIsReadBackWhenTheDatabaseIsOpenedAgain() throws Exception {
        // A second Database handle opened by name shows the import was written to storage and is
        // not held only by the manager's handle.
        Database reopened = new Database(CouchDataBaseManager.COMMUNICATOR_DATABASE, new DatabaseConfiguration(RuntimeEnvironment.getApplication()));
        // Unknown properties are ignored, so extra fields stored on the document do not make the
        // mapping to Section fail.
        Section section = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .convertValue(reopened.getDocument("section-17").toMap(), Section.class);
        assertEquals("Section A", section.getSectionName());
        // The CSV value "1" is expected back as the long 1.
        assertEquals(1L, section.getFacilityId());
    }

    private void write(String name, String... lines) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> names(List<Section> sections) {
        List<String> names = new ArrayList<>();
        for (Section section : sections) {
            names.add(section.getSectionName());
        }
        return names;
    }
}
