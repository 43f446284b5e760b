/*
 * Tests ActNestedPicker opened through createIntent with its options carried in the intent, not in
 * DueDataHolder. The tests walk levels with the breadcrumb and remove chips, search across all
 * levels, and call onOptionSelected and removeSelectedOption directly to pin the selection rules.
 * Others check that single-select returns at once and that a Location option starts the protocol
 * message screen only once the subscription feature is listed in AppConfig. The shared data stores
 * are reset before each test.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker;

import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.applied;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.level;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.option;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.shown;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tap;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tapItem;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.locations.models.Location;
import com.cyvino.communicator.data.loginData.subscriptionModel.SubscriptionTierPermission;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActProtocolToHandleMessage;
import com.cyvino.communicator.utility.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nested picker opened with its options in the intent: levels, breadcrumbs, chips, selection rules and the protocol message. */
@RunWith(RobolectricTestRunner.class)
public class NestedPickerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Gives each test fresh data stores, so state left by one test does not carry into the
        // next.
        DataLayerTestSupport.freshStores();
    }

    /**
     * Three levels: Building A holds Floor 1 (Rooms 101 and 102) and Floor 2, and Building B is a
     * leaf. That makes six options in all, the count the search test waits for.
     */
    private static ArrayList<FieldOption> buildings() {
        return new ArrayList<>(Arrays.asList(
                option("1", "Building A", option("11", "Floor 1", option("111", "Room 101"), option("112", "Room 102")), option("12", "Floor 2")),
                option("2", "Building B")));
    }

    private ActNestedPicker open(ArrayList<FieldOption> options, ArrayList<FieldOption> selected, boolean single) {
        Intent intent = ActNestedPicker.createIntent(app, "area", "nestedPicker", "Area", options, selected, single, null);
        ActNestedPicker screen = Robolectric.buildActivity(ActNestedPicker.class, intent).setup().get();
        // level idles the looper, so the first option fragment is attached before the screen is
        // returned.
        level(screen);
        return screen;
    }

    @Test
    public void levelsAreWalkedWithTheBreadcrumbAndSeveralOptionsChosen() {
        // Building B is preselected, which is why the chip list is visible from the start.
        ActNestedPicker screen = open(buildings(), new ArrayList<>(Arrays.asList(option("2", "Building B"))), false);
        assertEquals(Arrays.asList("Building A", "Building B"), shown(screen));
        assertEquals(View.VISIBLE, visibility(screen, R.id.rvSelectedChipList));

        tap(screen, "Building A");
        tap(screen, "Floor 1");
        assertEquals(Arrays.asList("Room 101", "Room 102"), shown(screen));
        // The root level is tagged "FieldOptionFragment", and each opened level adds the name of
        // the option that opened it.
        assertEquals(Arrays.asList("FieldOptionFragment", "Building A", "Floor 1"), screen.breadcrumbTags);
        tap(screen, "Room 101");

        // Breadcrumb 1 is Building A, so its children Floor 1 and Floor 2 are shown. Breadcrumb 0
        // then returns to the root, where the breadcrumb list is hidden.
        tapItem(screen, R.id.rvBreadcrumbList, 1, 0);
        assertEquals(Arrays.asList("Floor 1", "Floor 2"), shown(screen));
        tapItem(screen, R.id.rvBreadcrumbList, 0, 0);
        assertEquals(Arrays.asList("Building A", "Building B"), shown(screen));
        assertEquals(View.GONE, visibility(screen, R.id.rvBreadcrumbList));

        // The chips are Building B and then Room 101, so removing position 0 drops Building B and
        // Apply returns only Room 101.
        tapItem(screen, R.id.rvSelectedChipList, 0, R.id.imgRemoveChip);
        assertEquals(Arrays.asList("Room 101"), applied(screen, true));
    }

    @Test
    public void searchFindsOptionsOfEveryLevel() throws Exception {
        ActNestedPicker screen = open(buildings(), new ArrayList<>(), false);
        // The options are flattened asynchronously, so the search is not started until all six are
        // flattened.
        DataLayerTestSupport.await(() -> screen.getFlatOptions().size() == 6);
        ((android.widget.EditText) level(screen).getView().findViewById(R.id.etOptionSearch)).setText("room");
        // "room" matches both third-level rooms although they start with a capital letter, so the
        // search ignores case and reaches every level.
        assertEquals(Arrays.asList("Room 101", "Room 102"), shown(screen));
        tap(screen, "Room 102");
        ((android.widget.EditText) level(screen).getView().findViewById(R.id.etOptionSearch)).setText("");
        // Clearing the search brings back the top level, and the option picked from the results
        // stays selected.
        assertEquals(Arrays.asList("Building A", "Building B"), shown(screen));
        assertEquals(Arrays.asList("Room 102"), applied(screen, true));
    }

    @Test
    public void selectionRules() {
        ActNestedPicker screen = open(buildings(), new ArrayList<>(), false);
        FieldOption room = option("111", "Room 101");
        screen.onOptionSelected(room, true, null, false);
        // Same id, different name: the count stays 1, so options are matched by id, not by name.
        screen.onOptionSelected(option("111", "Room 101 again"), true, null, false);
        assertEquals(1, screen.getSelectedOptions().size());
        screen.onOptionSelected(option("2", "Building B"), true, null, false);
        // Deselecting by id removes Room 101 and leaves only Building B.
        screen.onOptionSelected(room, false, null, false);
        assertEquals("Building B", screen.getSelectedOptions().get(0).getValue());
        assertEquals(1, screen.getSelectedOptions().size());

        FieldOption[] removed = new FieldOption[1];
        // The listener is handed the option that was removed, and the chip list hides once the
        // selection is empty.
        screen.setSelectionListener(option -> removed[0] = option);
        screen.removeSelectedOption(screen.getSelectedOptions().get(0));
        assertTrue(screen.getSelectedOptions().isEmpty());
        assertEquals("Building B", removed[0].getValue());
        assertEquals(View.GONE, visibility(screen, R.id.rvSelectedChipList));

        // With the last argument true the selection is single: the second call replaces Building A
        // even though its second argument is false.
        screen.onOptionSelected(option("1", "Building A"), true, null, true);
        screen.onOptionSelected(option("2", "Building B"), false, null, true);
        assertEquals("a single choice replaces the selection, whatever the flag", "Building B", screen.getSelectedOptions().get(0).getValue());
        assertEquals(1, screen.getSelectedOptions().size());
    }

    @Test
    public void singleChoiceReturnsAtOnce() {
        ActNestedPicker screen = open(buildings(), new ArrayList<>(), true);
        // In single-select mode the Apply button is hidden, because a tap returns immediately.
        assertEquals(View.GONE, level(screen).getView().findViewById(R.id.btnApply).getVisibility());
        tap(screen, "Building B");
        assertEquals(Arrays.asList("Building B"), applied(screen, false));
        // The result intent also carries the selection under SELECTED_VALUE as a serializable
        // list, here of one item.
        ArrayList<?> returned = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("SELECTED_VALUE");
        assertEquals(1, returned.size());
    }

    @Test
    public void choosingALocationShowsItsProtocolWhereTheFeatureIsOn() {
        // A Location attached as model data supplies the protocol text that the message screen
        // must show.
        Location gate = new Location();
        gate.setId("5");
        gate.setLocationName("Gate 5");
        gate.setProtocolToHandleCommunicator("Call the gate supervisor");
        FieldOption gateOption = option("5", "Gate 5");
        gateOption.setModelData(gate);
        ActNestedPicker screen = open(new ArrayList<>(Arrays.asList(gateOption)), new ArrayList<>(), false);

        tap(screen, "Gate 5");
        // Without the COMM_PROTOCOL_TO_HANDLE permission, tapping the location starts no activity.
        assertNull("feature off: no message", shadowOf(screen).getNextStartedActivity());

        SubscriptionTierPermission feature = new SubscriptionTierPermission();
        feature.setSubscriptionTierFeatureName("COMM_PROTOCOL_TO_HANDLE");
        AppConfig.getInstance().subscriptionTierPermissions.add(feature);
        // Two taps toggle Gate 5 off and on again. After that, the next started activity must be
        // the protocol message screen with the location's text in its extras.
        tap(screen, "Gate 5");
        tap(screen, "Gate 5");
        Intent message = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActProtocolToHandleMessage.class.getName(), message.getComponent().getClassName());
        assertTrue(message.getExtras().toString().contains("Call the gate supervisor"));
    }
}
