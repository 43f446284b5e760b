/*
 * Tests the incident-type, request-type and resolution pickers, which take their input from
 * DueDataHolder the way their form elements fill it. Data is set up by writing CSV tables, each
 * with a header row, into a temporary folder and running the CSV data sources over it. A file
 * holding only "id" stands for an empty mapping table. The incident-type screen queries the local
 * store itself, while the request-type and resolution screens get option trees built with
 * FieldOptionFragment.optionTree from repository queries. A final test opens the older resolution
 * screen with ActNestedPicker's intent extras instead of the holder.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker;

import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.applied;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.level;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.option;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.shown;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tap;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.department.DepartmentCSVDataSource;
import com.cyvino.communicator.data.incidentType.IncidentTypeCSVDataSource;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.requestType.RequestTypeCSVDataSource;
import com.cyvino.communicator.data.requestType.RequestTypeLocalDataSource;
import com.cyvino.communicator.data.requestType.RequestTypeRepository;
import com.cyvino.communicator.data.resolution.ResolutionCSVDataSource;
import com.cyvino.communicator.data.resolution.ResolutionLocalDataSource;
import com.cyvino.communicator.data.resolution.ResolutionRepository;
import com.cyvino.communicator.uicomponents.DueDataHolder;
import com.cyvino.communicator.uicomponents.newNestedPicker.requestType.ActRequestType;
import com.cyvino.communicator.uicomponents.widgets.resolution.ActResolution;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import core.app.shared.ui.picker.FieldOptionFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The incident-type, request-type and resolution pickers, opened as their form elements open them. */
@RunWith(RobolectricTestRunner.class)
public class PickerVariantsTest {

    /**
     * The CSV files go in this folder, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets the stores so rows imported by one test are not seen by the next.
        DataLayerTestSupport.freshStores();
    }

    /**
     * Resolved holds On site and By phone, and Referred is a leaf, which gives four flattened
     * options.
     */
    private static ArrayList<FieldOption> resolutions() {
        return new ArrayList<>(Arrays.asList(option("1", "Resolved", option("11", "On site"), option("12", "By phone")), option("2", "Referred")));
    }

    /**
     * Builds the input map the screens read; the label "Choose" comes back as the request-type
     * screen's title.
     */
    private static HashMap<String, Object> holder(String elementId, boolean single, ArrayList<FieldOption> all, FieldOption... selected) {
        HashMap<String, Object> input = new HashMap<>();
        input.put("fieldLabel", "Choose");
        input.put("elementId", elementId);
        input.put("elementType", "nestedPicker");
        input.put("isSingleSelect", single);
        input.put("allList", all);
        input.put("selectedList", new ArrayList<>(Arrays.asList(selected)));
        return input;
    }

    private <T extends AppCompatActivity> T openWith(Class<T> screen, HashMap<String, Object> input) {
        // Set before the activity is built, because the intent carries no extras and the screen
        // reads the holder during setup.
        DueDataHolder.getInstance().updater.setValue(input);
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void incidentTypesComeFromTheLocalStoreGroupedUnderTheirParents() throws Exception {
        // Facility 12 is the one the mapping rows below link to.
        Pref.getInstance().setSelectedFacilityID("12");
        write("account_department.csv", "id,account_id,department_name,ims,communicator,is_deleted\n5,1,Security,1,1,0\n");
        write("account_department_facility_mapping.csv", "id,account_id,department_id,facility_id,is_deleted\n1,1,5,12,0\n");
        write("account_department_parent_mapping.csv", "id\n");
        // Medical (1) and Theft (3) have parent 0 and sit at the top level, while Fainting (2) has
        // parent 1 and sits under Medical.
        write("ims_incident_type.csv", "id,account_id,incident_type,parent_incident_type_id,ims,communicator,event_mode,daily_mode,is_deleted\n"
                + "1,1,Medical,0,1,1,1,1,0\n2,1,Fainting,1,1,1,1,1,0\n3,1,Theft,0,1,1,1,1,0\n");
        // All three types map to department 5, which is where the selected option's
        // department_name comes from.
        write("ims_incident_type_department_mapping.csv", "id,account_id,incident_type_id,department_id,is_deleted\n1,1,1,5,0\n2,1,2,5,0\n3,1,3,5,0\n");
        write("ims_incident_type_facility_mapping.csv", "id,account_id,incident_type_id,facility_id,is_deleted\n1,1,1,12,0\n2,1,2,12,0\n3,1,3,12,0\n");
        write("ims_incident_type_parent_mapping.csv", "id\n");
        write("ims_incident_type_incident_form_mapping.csv", "id\n");
        // blockingFirst waits for each import to finish before the screen queries the store.
        new DepartmentCSVDataSource().getDepartments(folder.getRoot().getPath(), null).blockingFirst();
        new IncidentTypeCSVDataSource().getIncidentTypes(folder.getRoot().getPath(), null).blockingFirst();

        // The list of all options is null, because this screen loads its own options. eventMode
        // and DOCUMENT_ID are extra keys given for this screen.
        HashMap<String, Object> input = holder("incident_type", true, null);
        input.put("eventMode", 0);
        input.put("DOCUMENT_ID", "incidentDetails-1");
        ActNestedPickerIncidentType screen = openWith(ActNestedPickerIncidentType.class, input);
        // Loading is asynchronous: the test waits for options to appear, and the loading dialog
        // must be gone by then.
        DataLayerTestSupport.await(() -> !level(screen).shownOptions.isEmpty());
        assertFalse(screen.loadingDialog.showing);

        assertEquals(Arrays.asList("Medical", "Theft"), shown(screen));
        tap(screen, "Medical");
        assertEquals(Arrays.asList("Fainting"), shown(screen));
        tap(screen, "Fainting");
        // Single-select, so tapping the leaf returns it at once.
        assertEquals(Arrays.asList("Fainting"), applied(screen, false));
        // The chosen option carries its department's name in its additional properties.
        assertEquals("Security", screen.getSelectedOptions().get(0).getAdditionalProperties().get("department_name"));
    }

    @Test
    public void requestTypesOfTheDepartmentsOpenTheirSubTypesAsLevels() throws Exception {
        Pref.getInstance().setSelectedFacilityID("12");
        write("account_department.csv", "id,account_id,department_name,request_tracker,communicator,is_deleted\n5,1,Facilities,1,1,0\n");
        write("account_department_facility_mapping.csv", "id,account_id,department_id,facility_id,is_deleted\n1,1,5,12,0\n");
        write("account_department_parent_mapping.csv", "id\n");
        // Maintenance (7) is the parent of Plumbing (71) and Lighting (72), and Cleaning (8) is
        // top level.
        write("account_request_type.csv", "id,account_id,request_type,parent_request_type_id,request_tracker,communicator,is_deleted\n"
                + "7,1,Maintenance,0,1,1,0\n71,1,Plumbing,7,1,1,0\n72,1,Lighting,7,1,1,0\n8,1,Cleaning,0,1,1,0\n");
        write("account_request_type_department_mapping.csv", "id,account_id,request_type_id,department_id,is_deleted\n1,1,7,5,0\n2,1,71,5,0\n3,1,72,5,0\n4,1,8,5,0\n");
        write("account_request_type_facility_mapping.csv", "id,account_id,request_type_id,facility_id,is_deleted\n1,1,7,12,0\n2,1,71,12,0\n3,1,72,12,0\n4,1,8,12,0\n");
        write("account_request_type_parent_mapping.csv", "id\n");
        write("account_request_type_request_form_mapping.csv", "id\n");
        new DepartmentCSVDataSource().getDepartments(folder.getRoot().getPath(), null).blockingFirst();
        new RequestTypeCSVDataSource().getRequestTypes(folder.getRoot().getPath(), null).blockingFirst();
        // As the request form loads them for its request-type field.
        ArrayList<FieldOption> types = FieldOptionFragment.optionTree(new RequestTypeRepository(new RequestTypeLocalDataSource(), null, null)
                .getRequestTypesWithDepartmentInfo().blockingFirst());

        ActRequestType screen = openWith(ActRequestType.class, holder("request_type", true, types));
        assertEquals("Choose", screen.getSupportActionBar().getTitle());
        // Only the top-level types are listed, in file order.
        assertEquals(Arrays.asList("Maintenance", "Cleaning"), shown(screen));
        tap(screen, "Maintenance");
        // After the root tag there is one breadcrumb for each opened level.
        assertEquals(Arrays.asList("FieldOptionFragment", "Maintenance"), screen.breadcrumbTags);
        tap(screen, "Lighting");
        assertEquals(Arrays.asList("Lighting"), applied(screen, false));
    }

    @Test
    public void resolutionsOfTheFacilityOpenLevelByLevelWithTheBreadcrumb() throws Exception {
        // Resolved (1) holds On site and By phone, while Referred (2) and Elsewhere (3) are top
        // level.
        write("account_resolution.csv", "id,account_id,resolution,parent_resolution_id,ims,communicator,associated_person,is_deleted\n"
                + "1,1,Resolved,0,1,1,0,0\n11,1,On site,1,1,1,0,0\n12,1,By phone,1,1,1,0,0\n2,1,Referred,0,1,1,0,0\n3,1,Elsewhere,0,1,1,0,0\n");
        // Elsewhere is mapped only to facility 99, so the query for facility 12 leaves it out.
        write("account_resolution_facility_mapping.csv", "id,account_id,resolution_id,facility_id,is_deleted\n"
                + "1,1,1,12,0\n2,1,11,12,0\n3,1,12,12,0\n4,1,2,12,0\n5,1,3,99,0\n");
        write("account_resolution_parent_mapping.csv", "id\n");
        new ResolutionCSVDataSource().getResolutions(folder.getRoot().getPath(), null, false, null).blockingFirst();
        // As the incident form loads them for its resolution field.
        ArrayList<FieldOption> resolutions = FieldOptionFragment.optionTree(new ResolutionRepository(new ResolutionLocalDataSource(), null, null)
                .getResolutions("", new ArrayList<>(Arrays.asList("12")), false, null).blockingFirst());

        // Multi-select, with Referred preselected.
        com.cyvino.communicator.uicomponents.widgets.resolution.resolutionChangeRequirement.ActResolution screen = openWith(
                com.cyvino.communicator.uicomponents.widgets.resolution.resolutionChangeRequirement.ActResolution.class,
                holder("resolution", false, resolutions, option("2", "Referred")));
        // Referred is listed before Resolved here, not in the order of the file.
        assertEquals(Arrays.asList("Referred", "Resolved"), shown(screen));
        tap(screen, "Resolved");
        tap(screen, "By phone");
        // By phone is now selected next to Referred. Breadcrumb 0 returns to the top level, and
        // Apply returns both in the order they were selected.
        tapItem(screen, R.id.rvBreadcrumbList, 0, 0);
        assertEquals(Arrays.asList("Referred", "Resolved"), shown(screen));
        assertEquals(Arrays.asList("Referred", "By phone"), applied(screen, true));
    }

    @Test
    public void olderResolutionPickerSearchesItsFlattenedOptions() throws Exception {
        // createIntent builds the extras and setClass points them at the older ActResolution, so
        // this screen takes its options from the intent.
        Intent intent = ActNestedPicker.createIntent(app, "resolution", "nestedPicker", "Resolution", resolutions(),
                new ArrayList<>(), false, null).setClass(app, ActResolution.class);
        ActResolution screen = Robolectric.buildActivity(ActResolution.class, intent).setup().get();
        // Waits until all four options are flattened, because the search below depends on them.
        DataLayerTestSupport.await(() -> screen.flattenedOptions.size() == 4);
        assertEquals("Resolution", screen.getSupportActionBar().getTitle());

        tap(screen, "Resolved");
        assertEquals(Arrays.asList("On site", "By phone"), shown(screen));
        tap(screen, "On site");
        // Popping the back stack returns to the top level with On site still selected, and the
        // search then finds Referred to add.
        screen.getSupportFragmentManager().popBackStackImmediate();
        ((EditText) level(screen).getView().findViewById(R.id.etOptionSearch)).setText("refer");
        tap(screen, "Referred");
        assertEquals(Arrays.asList("On site", "Referred"), applied(screen, true));
    }
}
