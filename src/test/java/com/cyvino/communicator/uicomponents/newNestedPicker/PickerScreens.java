/*
 * Static helpers shared by the picker tests. Each one reaches the current FieldOptionFragment in
 * the flContentView container and idles the main looper first, so fragment transactions and posted
 * clicks have finished. Rows are found by the value each shown option returns from getValue, the
 * same names the tests pass to option, so names within a level must differ. applied reads the
 * answer from DueDataHolder's map, which has type "result" and a selectedList.
 */
package com.cyvino.communicator.uicomponents.newNestedPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.DueDataHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import core.app.shared.ui.picker.FieldOptionFragment;

/** What the picker tests share: building options, tapping rows, breadcrumbs and chips, and reading the result. */
public final class PickerScreens {

    private PickerScreens() {
    }

    /**
     * The children always go into a new resizable list, which is empty for a leaf.
     */
    public static FieldOption option(String id, String name, FieldOption... children) {
        FieldOption option = new FieldOption();
        option.setId(id);
        option.setOptionName(name);
        option.setChilds(new ArrayList<>(Arrays.asList(children)));
        return option;
    }

    /** The option list shown in the screen's content frame. */
    public static FieldOptionFragment level(AppCompatActivity screen) {
        // Idles first, so any pending fragment commit has finished before the container is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return (FieldOptionFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContentView);
    }

    public static List<String> shown(AppCompatActivity screen) {
        List<String> names = new ArrayList<>();
        // shownOptions is what the fragment lists right now, whether a level or search results, in
        // display order.
        for (FieldOption option : level(screen).shownOptions) {
            names.add(option.getValue());
        }
        return names;
    }

    /** Taps the row of that name in the list shown. */
    public static void tap(AppCompatActivity screen, String name) {
        FieldOptionFragment level = level(screen);
        // indexOf takes the first row with that name, and the assertion fails with a readable
        // message rather than clicking row -1.
        int row = shown(screen).indexOf(name);
        assertTrue(name + " is shown", row >= 0);
        ListView list = level.listView;
        // performItemClick with no view passes the row as both position and id, which triggers the
        // list's item-click listener.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item (or its view of that id) at the position of a breadcrumb or chip row. */
    public static void tapItem(AppCompatActivity screen, int listId, int position, int viewId) {
        RecyclerView list = screen.findViewById(listId);
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView binds view holders only after measure and layout. Laying it out at 1080
        // by 300 binds the first rows, so findViewHolderForAdapterPosition returns a holder for
        // positions that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 300);
        // A viewId of 0 means the click goes to the whole row, not to a child view.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int visibility(AppCompatActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Apply, then the selection handed back through DueDataHolder (as names) and the screen closed. */
    @SuppressWarnings("unchecked")
    public static List<String> applied(AppCompatActivity screen, boolean tapApply) {
        // Single-select screens finish on the tap itself, so Apply is tapped only for
        // multi-select.
        if (tapApply) {
            level(screen).getView().findViewById(R.id.btnApply).performClick();
        }
        // The screen must be finishing before the holder is read, otherwise the result would not
        // have been handed back.
        assertTrue(screen.isFinishing());
        Map<String, Object> result = (Map<String, Object>) DueDataHolder.getInstance().getValue();
        // The "result" type tells the screen's answer apart from the input map the tests put in
        // the same holder.
        assertEquals("result", result.get("type"));
        List<String> names = new ArrayList<>();
        for (FieldOption option : (List<FieldOption>) result.get("selectedList")) {
            names.add(option.getValue());
        }
        return names;
    }
}
