/*
 * Translates between MessageConstant strings and radio button ids both ways: onCreateView checks
 * the buttons from the incoming extras, and apply maps the checked ids back to strings. Any
 * unknown or missing filter falls back to all, any unknown sort to alphabetical, and a missing
 * ascending flag defaults to true. requireArguments throws when the fragment has no arguments.
 */
package core.app.messaging.ui.contact.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.message.MessageConstant;

/**
 * The contact list's filter (all, web users or devices) and sort (by name or by online state,
 * ascending or not), from ActContactFilter's extras; Apply returns them as RESULT_OK extras under
 * the same keys.
 */
public class FilterFragment extends Fragment {

    public RadioGroup rgFilter;
    public RadioGroup rgSortBy;
    public CheckBox cbAscending;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_contact_filter, container, false);
        rgFilter = view.findViewById(R.id.rgContactFilter);
        rgSortBy = view.findViewById(R.id.rgContactSortBy);
        cbAscending = view.findViewById(R.id.cbContactSortAscending);
        Bundle args = requireArguments();
        String filter = args.getString("selected_filter");
        // Example: selected_filter equal to CONTACT_FILTER_DEVICES checks the devices button; null
        // or any unmatched string checks all.
        rgFilter.check(MessageConstant.CONTACT_FILTER_CONTACTS.equals(filter) ? R.id.rbContactFilterContacts
                : MessageConstant.CONTACT_FILTER_DEVICES.equals(filter) ? R.id.rbContactFilterDevices : R.id.rbContactFilterAll);
        // Only CONTACT_FILTER_ONLINE_STATUS selects the status sort; anything else, including a
        // missing value, selects alphabetical.
        rgSortBy.check(MessageConstant.CONTACT_FILTER_ONLINE_STATUS.equals(args.getString("selected_sort_by"))
                ? R.id.rbContactSortStatus : R.id.rbContactSortAlphabetical);
        cbAscending.setChecked(args.getBoolean("sort_ascending", true));
        view.findViewById(R.id.btnContactFilterApply).setOnClickListener(v -> apply());
        return view;
    }

    public void apply() {
        // With no filter button checked the id is -1, which matches neither branch, so
        // CONTACT_FILTER_ALL is returned.
        int filter = rgFilter.getCheckedRadioButtonId();
        Intent result = new Intent()
                .putExtra("selected_filter", filter == R.id.rbContactFilterContacts ? MessageConstant.CONTACT_FILTER_CONTACTS
                        : filter == R.id.rbContactFilterDevices ? MessageConstant.CONTACT_FILTER_DEVICES : MessageConstant.CONTACT_FILTER_ALL)
                .putExtra("selected_sort_by", rgSortBy.getCheckedRadioButtonId() == R.id.rbContactSortStatus
                        ? MessageConstant.CONTACT_FILTER_ONLINE_STATUS : MessageConstant.CONTACT_FILTER_ALPHABETICAL)
                .putExtra("sort_ascending", cbAscending.isChecked());
        // The result keys are the argument keys read above, so a returned Intent's extras can be
        // passed back in unchanged.
        requireActivity().setResult(Activity.RESULT_OK, result);
        requireActivity().finish();
    }
}
