/*
 * Shows the facilities the sign-in stored. A tap writes that facility into both PersistUserData
 * and Pref, then opens the device selection. Only a RESULT_OK answer to request 1000 closes the
 * hosting activity, passing that result on; any other outcome leaves the list showing for another
 * pick.
 */
package core.app.common.ui.facility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.ui.deviceselection.ActDeviceSelection;
import com.cyvino.communicator.utility.StringSanitizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's facilities that the sign-in kept (PersistUserData). The one picked becomes
 * the selected facility, and the device selection opens for request 1000 (passed up when it ends
 * with RESULT_OK).
 */
public class FragFacilitySelection extends Fragment {

    public List<Facility> facilities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        // The field is replaced each time the view is created, so the click positions index the
        // same list the names were built from; an empty list shows txtSelectionEmpty instead.
        facilities = PersistUserData.getInstance().getAccountFacilities();
        List<String> names = new ArrayList<>();
        for (Facility facility : facilities) {
            names.add(facility.getFacilityName());
        }
        ListView listView = view.findViewById(R.id.listSelection);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        // position maps straight into facilities because names was filled in the same order.
        listView.setOnItemClickListener((parent, item, position, id) -> selectFacility(facilities.get(position)));
        return view;
    }

    /**
     * PersistUserData keeps the id as given, while Pref gets it decrypted through StringSanitizer,
     * so the two stores hold different forms of the same id. All five writes finish before the
     * device selection starts.
     */
    public void selectFacility(Facility facility) {
        PersistUserData.getInstance().setAccountFacilityID(facility.getId());
        PersistUserData.getInstance().setSelectedDeviceFacilityID(facility.getId());
        PersistUserData.getInstance().setSelectedDeviceFacilityName(facility.getFacilityName());
        Pref.getInstance().setSelectedFacilityID(StringSanitizer.decrypt(facility.getId()));
        Pref.getInstance().setSelectedFacilityName(facility.getFacilityName());
        startActivityForResult(ActDeviceSelection.newIntent(getActivity()), 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The device selection's data Intent is passed unchanged to whoever started this
            // activity.
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }
}
