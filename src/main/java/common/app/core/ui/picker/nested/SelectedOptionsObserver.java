/*
 * Refreshes the chip bar and the list shown in flContentView whenever the selection list is
 * published.
 */
package common.app.core.ui.picker.nested;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker.ActNestedPickerVM;

import java.util.ArrayList;

/** The selection changed: the chips show it and the list shown ticks it. */
public class SelectedOptionsObserver implements Observer<ArrayList<FieldOption>> {
    private final ActNestedPickerVM activity;

    public SelectedOptionsObserver(ActNestedPickerVM activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ArrayList<FieldOption> selected) {
        // The adapter is only told to redraw; the list itself is not passed to it here.
        activity.chipAdapter.notifyDataSetChanged();
        // A null or an empty selection both hide the chips.
        activity.selectedChipList.setVisibility(selected == null || selected.isEmpty() ? View.GONE : View.VISIBLE);
        // Only a NestedPickerFragment in the container is refreshed, through onOptionRemoved with
        // null instead of any one option.
        Fragment level = activity.getSupportFragmentManager().findFragmentById(R.id.flContentView);
        if (level instanceof NestedPickerFragment) {
            ((NestedPickerFragment) level).onOptionRemoved(null);
        }
    }
}
