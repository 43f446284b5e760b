/*
 * Two callback paths use the LoadCommunicatorCallbacks methods. The device list is loaded through
 * an anonymous callback that only fills the list or reports a connection error.
 * updateDeviceStatus, and the retry after a reset, answer to this fragment itself, so its
 * onErrorOccurred means the device was refused and opens the password dialog. The chosen device's
 * id is stored in two places before the registration call, and the callbacks that touch the screen
 * first check that the fragment is still attached.
 */
package core.app.internal.ui.deviceselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.communicator.CommunicatorDataSource;
import com.cyvino.communicator.data.communicator.CommunicatorRemoteDataSource;
import com.cyvino.communicator.data.communicator.CommunicatorRepository;
import com.cyvino.communicator.data.communicator.models.Communicator;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.data.loginData.subscriptionModel.DeviceDetails;
import com.cyvino.communicator.ui.eventselection.ActEventSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's devices (communicators) of the selected facility. Picking one registers
 * this handset for it (updateDeviceStatus, then the permissions of the sign-in); the event
 * selection then opens for request 1000 (passed up when it ends with RESULT_OK). When the
 * server refuses the device, for instance because another handset holds it, the password of the
 * account may reset it, and the selection is tried again.
 */
public class DeviceSelectionFragment extends Fragment implements CommunicatorDataSource.LoadCommunicatorCallbacks {

    /**
     * Replaced by each load; a list position indexes it directly, because the names shown are
     * built in the same order.
     */
    public List<Communicator> devices = new ArrayList<>();
    public ListView listView;
    /**
     * One instance serves the registration and the reset, and it is also the repository's remote
     * source for the list.
     */
    private final CommunicatorRemoteDataSource remoteDataSource = new CommunicatorRemoteDataSource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        listView.setOnItemClickListener((parent, item, position, id) -> selectDevice(devices.get(position)));
        // An error while loading the list is shown as a connection problem. It gets its own
        // callback instead of this fragment, whose onErrorOccurred opens the device-in-use dialog.
        new CommunicatorRepository(null, remoteDataSource, null).getCommunicator(requireContext(), new CommunicatorDataSource.LoadCommunicatorCallbacks() {
            @Override
            public void onDataLoaded(List<Communicator> list) {
                DeviceSelectionFragment.this.onDataLoaded(list);
            }

            @Override
            public void onDataNotAvailable() {
            }

            @Override
            public void onErrorOccurred() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.error_internet_connection));
                }
            }

            @Override
            public void onUpdateDeviceDetails(DeviceDetails deviceDetails) {
            }
        });
        return view;
    }

    @Override
    public void onDataLoaded(List<Communicator> list) {
        devices = list;
        List<String> names = new ArrayList<>();
        for (Communicator device : list) {
            names.add(device.getCommunicatorName());
        }
        // The load may answer after the fragment is detached; then the names are not shown, but
        // devices is still replaced.
        if (getContext() != null) {
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        }
    }

    public void selectDevice(Communicator device) {
        // updateDeviceStatus is given no device, so the choice is stored first, both in the
        // session data and in the preferences.
        PersistUserData.getInstance().setDeviceID(device.getId());
        Pref.getInstance().setDeViceID(device.getId());
        remoteDataSource.updateDeviceStatus(requireContext(), this);
    }

    @Override
    public void onUpdateDeviceDetails(DeviceDetails deviceDetails) {
        // Only a successful registration opens the event selection; its result comes back under
        // request 1000.
        if (isAdded()) {
            startActivityForResult(ActEventSelection.newIntent(getActivity()), 1000);
        }
    }

    @Override
    public void onErrorOccurred() {
        if (!isAdded()) {
            return;
        }
        // The field hides what is typed, and its text is read only when Yes is pressed; No just
        // closes the dialog.
        EditText passwordText = new EditText(requireContext());
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordText.setHint(R.string.label_password);
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.msg_device_in_use)
                .setView(passwordText)
                .setPositiveButton(R.string.txt_label_yes, (dialog, which) -> resetDevice(passwordText.getText().toString()))
                .setNegativeButton(R.string.txt_label_no, null)
                .show();
    }

    public void resetDevice(String password) {
        remoteDataSource.resetDevice(requireContext(), password, new CommunicatorDataSource.LoadResetCallBack() {
            @Override
            public void onResetDevice(String message) {
                if (isAdded()) {
                    // After a successful reset the same stored device is registered again, with
                    // this fragment as the callback, so a second refusal reopens the dialog.
                    remoteDataSource.updateDeviceStatus(requireContext(), DeviceSelectionFragment.this);
                }
            }

            @Override
            public void onErrorOccurred() {
                // Any error from the reset is shown as a wrong password.
                if (isAdded()) {
                    ((BaseActivity) requireActivity()).showMessage(getString(R.string.msg_incorrect_password));
                }
            }
        });
    }

    @Override
    public void onDataNotAvailable() {
        if (isAdded()) {
            ((BaseActivity) requireActivity()).showMessage(getString(R.string.label_no_items));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the event selection, leaves the list open to
        // choose again. RESULT_OK passes the event selection's data up and closes the host.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }
}
