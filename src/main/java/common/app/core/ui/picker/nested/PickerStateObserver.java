/*
 * Rebuilds the breadcrumb titles and replaces the list fragment each time the path of opened
 * parents changes.
 */
package common.app.core.ui.picker.nested;

import android.view.View;

import androidx.lifecycle.Observer;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker.ActNestedPickerVM;

import java.util.ArrayList;

/** The levels opened changed: the breadcrumbs follow them and the list of the deepest level is shown. */
public class PickerStateObserver implements Observer<ArrayList<FieldOption>> {
    private final ActNestedPickerVM activity;

    public PickerStateObserver(ActNestedPickerVM activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ArrayList<FieldOption> path) {
        // Keeps the first title and drops the rest before re-adding one per parent; the list must
        // hold at least one title, or subList throws. Example: [Top, A, B] with path [A, C]
        // becomes [Top, A, C].
        activity.breadcrumbTitles.subList(1, activity.breadcrumbTitles.size()).clear();
        for (FieldOption parent : path) {
            activity.breadcrumbTitles.add(parent.getValue());
        }
        activity.breadcrumbAdapter.notifyDataSetChanged();
        activity.breadcrumbList.setVisibility(path.isEmpty() ? View.GONE : View.VISIBLE);
        // An empty path shows the top-level options; otherwise the children of the deepest parent
        // are shown, e.g. path [A, B] shows B's children.
        ArrayList<FieldOption> level = path.isEmpty() ? activity.options : path.get(path.size() - 1).getChilds();
        // commitAllowingStateLoss does not throw if the activity's state was already saved.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContentView, NestedPickerFragment.newInstance(activity.elementId, activity.elementType, activity.fieldLabel,
                        level, activity.viewModel.isSingleSelect.getValue()), NestedPickerFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }
}
