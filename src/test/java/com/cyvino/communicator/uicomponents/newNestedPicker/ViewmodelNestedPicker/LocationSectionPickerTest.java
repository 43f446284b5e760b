/*
 * Robolectric tests for the view-model nested picker (ActNestedPickerVM), which serves locations
 * or sections from the local store. setUp writes small CSV files into a temporary folder and loads
 * them through LocationCSVDataSource and SectionCSVDataSource, with facility 1 selected. open()
 * publishes the picker's input map through DueDataHolder, builds the activity, and waits until it
 * shows options. The first test walks the location tree, picks a location, and checks that its
 * protocol screen opens and that removing a chip works. The second starts the account server and
 * checks that sections are narrowed to those linked to the chosen location.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker;

import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.applied;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.level;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.option;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.shown;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tap;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tapItem;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.visibility;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.locations.LocationCSVDataSource;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermission;
import com.cyvino.communicator.data.sections.SectionCSVDataSource;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActProtocolToHandleMessage;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.StringSanitizer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location and section picker (view-model based), its options from the local store. */
@RunWith(RobolectricTestRunner.class)
public class LocationSectionPickerTest {

    /**
     * Gives each test a new directory, removed afterwards, that serves as the root of the CSV
     * files loaded in setUp.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DataLayerTestSupport.freshStores();
        // The id is stored encrypted, and every CSV row below carries facility_id 1, so all of
        // them belong to the selected facility.
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.encrypt("1"));
        // North Stand (1) and South Stand (3) have parent 0, so they form the top level. Gate 1
        // sits under North Stand and is the only row with a protocol text, which is what makes the
        // first test expect the protocol screen.
        write("account_location.csv", "id,account_id,location_name,facility_id,parent_location_id,protocol_to_handle_communicator,ims,communicator,is_deleted\n"
                + "1,1,North Stand,1,0,,1,1,0\n2,1,Gate 1,1,1,Check tickets,1,1,0\n3,1,South Stand,1,0,,1,1,0\n");
        // These three files hold only a header, so there are no parent mappings or
        // location–section links.
        write("account_location_parent_mapping.csv", "id\n");
        write("account_location_section_linking.csv", "id\n");
        // Both sections are top-level rows of facility 1, so only a server link can make the
        // second test show one and not the other.
        write("account_section.csv", "id,account_id,section_name,facility_id,parent_section_id,ims,communicator,is_deleted\n"
                + "1,1,Section A,1,0,1,1,0\n2,1,Section B,1,0,1,1,0\n");
        write("account_section_parent_mapping.csv", "id\n");
        // blockingFirst waits for the first emission, so both stores are loaded before any test
        // opens the picker.
        new LocationCSVDataSource().getLocations(folder.getRoot().getPath(), null, null, null, null).blockingFirst();
        new SectionCSVDataSource().getSections(folder.getRoot().getPath(), null, null, null, null, null).blockingFirst();
    }

    private void write(String name, String text) throws Exception {
        // Files.write replaces any earlier file of that name, using the UTF-8 bytes of the text.
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * elementId picks the picker's kind ("location" or "section" in these tests), and
     * chosenLocations becomes selectedLocationList, which the section test fills. isSingleSelect
     * false allows several choices.
     */
    private ActNestedPickerVM open(String elementId, ArrayList<FieldOption> chosenLocations) throws Exception {
        HashMap<String, Object> input = new HashMap<>();
        input.put("fieldLabel", "Location");
        input.put("elementId", elementId);
        input.put("moduleName", "ims");
        input.put("elementType", "nestedPicker");
        input.put("selectedList", new ArrayList<>());
        input.put("selectedLocationList", chosenLocations);
        input.put("isSingleSelect", false);
        // The map is published before the activity is built, because newIntent(app) carries none
        // of these values.
        DueDataHolder.getInstance().updater.setValue(input);
        ActNestedPickerVM screen = Robolectric.buildActivity(ActNestedPickerVM.class, ActNestedPickerVM.newIntent(app)).setup().get();
        // The options are not yet shown when setup() returns, so the test polls until the current
        // level exists and has options.
        DataLayerTestSupport.await(() -> level(screen) != null && !level(screen).shownOptions.isEmpty());
        return screen;
    }

    @Test
    public void locationsAreWalkedChosenAndTheirProtocolShown() throws Exception {
        // Adds the COMM_PROTOCOL_TO_HANDLE permission before opening; the test then expects
        // tapping Gate 1 to start ActProtocolToHandleMessage.
        SubscriptionTierPermission feature = new SubscriptionTierPermission();
        feature.setSubscriptionTierFeatureName("COMM_PROTOCOL_TO_HANDLE");
        AppConfig.getInstance().subscriptionTierPermissions.add(feature);
        ActNestedPickerVM screen = open("location", new ArrayList<>());
        assertEquals("Location", screen.getSupportActionBar().getTitle());
        // Only the parent-0 rows are shown at first, so Gate 1 stays hidden.
        assertEquals(Arrays.asList("North Stand", "South Stand"), shown(screen));

        // Tapping a parent goes down one level, and the breadcrumb row appears.
        tap(screen, "North Stand");
        assertEquals(Arrays.asList("Gate 1"), shown(screen));
        assertEquals(View.VISIBLE, visibility(screen, R.id.rvBreadcrumbList));
        // Gate 1 has no children, so tapping it chooses it. That starts the protocol screen and
        // shows the selected chip row.
        tap(screen, "Gate 1");
        Intent message = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActProtocolToHandleMessage.class.getName(), message.getComponent().getClassName());
        assertEquals(View.VISIBLE, visibility(screen, R.id.rvSelectedChipList));

        // Clicking the first breadcrumb entry returns to the top level.
        tapItem(screen, R.id.rvBreadcrumbList, 0, 0);
        assertEquals(Arrays.asList("North Stand", "South Stand"), shown(screen));
        // Removing the only chip leaves the chip row empty, so it is hidden.
        tapItem(screen, R.id.rvSelectedChipList, 0, R.id.imgRemoveChip);
        assertEquals(View.GONE, visibility(screen, R.id.rvSelectedChipList));
        tap(screen, "South Stand");
        // After the removal, South Stand is the only applied choice.
        assertEquals(Arrays.asList("South Stand"), applied(screen, true));
    }

    @Test
    public void sectionsAreThoseTheServerLinksToTheChosenLocation() throws Exception {
        HttpServer server = DataLayerTestSupport.startAccountServer();
        // The server is stopped in finally so its port is freed even when an assertion fails.
        try {
            ActNestedPickerVM screen = open("section", new ArrayList<>(Arrays.asList(option("1", "North Gate"))));
            // The server links only section 1 to location 1. So Section A is shown and Section B
            // is left out, although both are top-level sections of facility 1.
            assertEquals(Arrays.asList("1"), screen.viewModel.linkedSectionIds);
            assertEquals(Arrays.asList("Section A"), shown(screen));
        } finally {
            server.stop(0);
        }
    }
}
