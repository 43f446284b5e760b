/*
 * Tests three choice screens that take their input from the shared DueDataHolder rather than from
 * intent extras. The open helper fills the holder's map with a label, element id, type,
 * single-select flag, full option tree and preselection, and only then builds the activity. That
 * order matters, because the title check shows the label is read while the screen is set up.
 * Results are read back through PickerScreens.applied, which checks that the screen is finishing
 * and returns the names in the holder's result map.
 */
package com.cyvino.communicator.uicomponents.formChoiceElement;

import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.applied;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.option;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.shown;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tap;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tapItem;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.visibility;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.DueDataHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The choice pickers of the form's choice elements, their input in DueDataHolder. */
@RunWith(RobolectricTestRunner.class)
public class ChoicePickersTest {

    /**
     * Holds the last built screen so the rotation test can recreate it.
     */
    private ActivityController<? extends AppCompatActivity> controller;

    private <T extends AppCompatActivity> T open(Intent intent, Class<T> screen, boolean single, ArrayList<FieldOption> all, FieldOption... selected) {
        HashMap<String, Object> input = new HashMap<>();
        input.put("fieldLabel", "Weather");
        input.put("elementId", "weather");
        input.put("elementType", "choice");
        input.put("isSingleSelect", single);
        input.put("allList", all);
        // Copying the varargs into an ArrayList gives a resizable list, unlike the fixed-size one
        // from Arrays.asList.
        input.put("selectedList", new ArrayList<>(Arrays.asList(selected)));
        // Must come before buildActivity, since the screen reads this map during setup.
        DueDataHolder.getInstance().updater.setValue(input);
        controller = Robolectric.buildActivity(screen, intent).setup();
        T activity = screen.cast(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A two-level tree: Rain holds Drizzle and Storm, while Sun and Fog are leaves. A new list is
     * built for each call, so no test sees options another test changed.
     */
    private static ArrayList<FieldOption> weather() {
        return new ArrayList<>(Arrays.asList(option("1", "Rain", option("11", "Drizzle"), option("12", "Storm")), option("2", "Sun"), option("3", "Fog")));
    }

    @Test
    public void nestedChoiceWalksLevelsAndDropsARemovedChip() {
        // Multi-select, with Fog preselected. Tapping Rain opens its level and shows the
        // breadcrumb, tapping Storm selects it, and breadcrumb 0 returns to the top level. The
        // chips are then Fog and Storm, so removing chip 0 drops Fog and leaves Storm.
        ActNestedChoice screen = open(ActNestedChoice.createIntent(RuntimeEnvironment.getApplication()), ActNestedChoice.class, false, weather(), option("3", "Fog"));
        assertEquals("Weather", screen.getSupportActionBar().getTitle());
        tap(screen, "Rain");
        assertEquals(View.VISIBLE, visibility(screen, R.id.rvBreadcrumbList));
        tap(screen, "Storm");
        tapItem(screen, R.id.rvBreadcrumbList, 0, 0);
        assertEquals(Arrays.asList("Rain", "Sun", "Fog"), shown(screen));
        tapItem(screen, R.id.rvSelectedChipList, 0, R.id.imgRemoveChip);
        assertEquals(Arrays.asList("Storm"), applied(screen, true));
    }

    @Test
    public void multiChoiceReturnsTheTickedChoices() {
        // Fog starts ticked, so tapping it unticks it. Tapping Rain opens its level instead of
        // ticking it, and Drizzle is ticked there, which leaves Sun and Drizzle.
        ActMultiChoice screen = open(ActMultiChoice.createIntent(RuntimeEnvironment.getApplication()), ActMultiChoice.class, false, weather(), option("3", "Fog"));
        assertEquals("Weather", screen.getSupportActionBar().getTitle());
        tap(screen, "Sun");
        tap(screen, "Fog");
        tap(screen, "Rain");
        tap(screen, "Drizzle");
        assertEquals(Arrays.asList("Sun", "Drizzle"), applied(screen, true));
    }

    @Test
    public void singleChoiceReturnsTheTappedChoice() {
        // Single-select: tapping Fog replaces the preselected Sun and returns at once, so no Apply
        // tap is needed.
        ActSingleChoice screen = open(ActSingleChoice.createIntent(RuntimeEnvironment.getApplication()), ActSingleChoice.class, true, weather(), option("2", "Sun"));
        tap(screen, "Fog");
        assertEquals(Arrays.asList("Fog"), applied(screen, false));
    }

    @Test
    public void singleChoiceKeepsItsChoicesWhenRotated() {
        open(ActSingleChoice.createIntent(RuntimeEnvironment.getApplication()), ActSingleChoice.class, true, weather(), option("2", "Sun"));
        // recreate rebuilds the activity as a configuration change would, and the top level must
        // still list the same three options.
        assertEquals(Arrays.asList("Rain", "Sun", "Fog"), shown(controller.recreate().get()));
    }
}
