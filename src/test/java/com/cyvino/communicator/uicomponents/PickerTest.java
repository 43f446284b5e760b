/*
 * Exercises three option pickers. Each is launched with a list of options and what was picked
 * before, and the test reads back the result the screen finishes with. The options are team
 * entries with only an id and a device name, and they are compared by key. The multi-select
 * screens toggle rows on tap and return on apply; the single-select screen returns on the tap
 * itself.
 */
package com.cyvino.communicator.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.team.MyTeam;
import com.cyvino.communicator.ui.incidents.incidentfilter.ActIncidentFilterBy;
import com.cyvino.communicator.uicomponents.formElements.ActElementMultiSelect;
import com.cyvino.communicator.uicomponents.widgets.singleSelect.ActSingleSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The option pickers: what was chosen before is ticked, and the picked options go back as the result. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private static ArrayList<BaseEntity> options(long... ids) {
        ArrayList<BaseEntity> options = new ArrayList<>();
        for (long id : ids) {
            MyTeam option = new MyTeam();
            // Only the id and device name are set; the result checks expect the key of an option
            // with id 2 to be "2".
            option.setId(id);
            option.setDeviceName("Option " + id);
            options.add(option);
        }
        return options;
    }

    private static ListView tap(Activity screen, int... rows) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.listSelection);
        for (int row : rows) {
            // Clicks pass a null view and use the row number as both position and id.
            list.performItemClick(null, row, row);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<String> resultKeys(Activity screen, String key) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<String> keys = new ArrayList<>();
        // The unchecked cast reads the extra back as the list of entities put into the result.
        for (BaseEntity entity : (ArrayList<BaseEntity>) shadowOf(screen).getResultIntent().getSerializableExtra(key)) {
            keys.add(entity.getKey());
        }
        return keys;
    }

    @Test
    public void filterByReturnsTheTickedEntities() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActIncidentFilterBy.class)
                .putExtra("FILTER_BY_ALL_ENTITIES", options(1, 2, 3))
                .putExtra("FILTER_BY_SELECTED_ENTITIES", options(2))
                .putExtra("FILTER_BY_LABEL", "Priority");
        Activity screen = Robolectric.buildActivity(ActIncidentFilterBy.class, intent).setup().get();
        // Option 2 starts ticked; tapping row 2 ticks option 3, so apply returns "2" and "3".
        tap(screen, 2);
        screen.findViewById(R.id.btnApply).performClick();
        assertEquals(Arrays.asList("2", "3"), resultKeys(screen, "FILTER_BY_SELECTED_ENTITIES"));
    }

    @Test
    public void elementMultiSelectReturnsTheTickedOptions() {
        Activity screen = Robolectric.buildActivity(ActElementMultiSelect.class, ActElementMultiSelect.createIntent(
                RuntimeEnvironment.getApplication(), "element1", "multiselect", "Colours", options(1, 2), options(1))).setup().get();
        // Option 1 starts ticked; tapping rows 0 and 1 unticks 1 and ticks 2, leaving only "2".
        tap(screen, 0, 1);
        screen.findViewById(R.id.btnApply).performClick();
        assertEquals(Arrays.asList("2"), resultKeys(screen, "KEY_SELECTED_ENTITIES"));
    }

    @Test
    public void singleSelectTicksTheChosenOptionAndReturnsTheTappedOne() {
        ArrayList<BaseEntity> options = options(1, 2);
        Activity screen = Robolectric.buildActivity(ActSingleSelect.class, ActSingleSelect.createIntent(
                RuntimeEnvironment.getApplication(), "element2", "singleselect", "Country", options, options(1).get(0))).setup().get();
        // With no rows given, tap only idles and returns the list. Its checked position 0 is
        // option 1, preselected through a separate object with the same id.
        assertEquals(0, tap(screen).getCheckedItemPosition());
        // Tapping row 1 finishes the screen at once with option 2, without any apply button.
        tap(screen, 1);
        assertTrue(screen.isFinishing());
        assertEquals("2", ((BaseEntity) shadowOf(screen).getResultIntent().getSerializableExtra("SELECTED_FIELD_OPTION")).getKey());
    }
}
