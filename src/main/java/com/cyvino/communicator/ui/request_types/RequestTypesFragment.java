/*
 * Shows the request types loaded for the department field and opens the form selection for the
 * tapped type. When that selection returns OK, its result data is forwarded and the host activity
 * finishes. The host must set department before the view is built; if it is null, nothing loads
 * and the list shows its empty view. The loaded list replaces requestTypes in the same order as
 * the adapter rows, so a click position indexes straight into it.
 */
package com.cyvino.communicator.ui.request_types;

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
import com.cyvino.communicator.data.requestType.RequestTypeLocalDataSource;
import com.cyvino.communicator.data.requestType.RequestTypeRepository;
import com.cyvino.communicator.data.requestType.models.RequestType;
import com.cyvino.communicator.ui.requestFormBuilder.selectForm.ActRequestSelectForm;
import com.cyvino.communicator.utility.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The request types of a department (also mapped to the selected facility). The one picked opens
 * the form selection of the type; its RESULT_OK is passed up.
 */
public class RequestTypesFragment extends Fragment {

    /**
     * Request code that links onActivityResult to the form selection started from a row click;
     * results with other codes are ignored there.
     */
    private static final int REQUEST_FORM_SELECTION = 3001;

    /**
     * Department id passed to the repository and on to the form selection; it is read in
     * onCreateView and on click, so it must be set before the view is built.
     */
    public String department;
    public List<RequestType> requestTypes = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView listView = view.findViewById(R.id.listSelection);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        // The click position indexes requestTypes directly, which works because the subscriber
        // below adds rows in the same order as the loaded list.
        listView.setOnItemClickListener((parent, item, position, id) -> startActivityForResult(
                ActRequestSelectForm.createIntent(requireContext(), requestTypes.get(position).getId(), department), REQUEST_FORM_SELECTION));
        if (department != null) {
            // The load runs on the background executor and delivers on the main thread, where the
            // adapter may be touched; it is kept in disposables so onDestroy can cancel it while
            // still in flight.
            disposables.add(new RequestTypeRepository(new RequestTypeLocalDataSource()).getRequestTypes(department, null)
                    .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loaded -> {
                        // The list is replaced rather than appended to, which keeps requestTypes
                        // index-aligned with the adapter that this same view created empty.
                        requestTypes = loaded;
                        for (RequestType requestType : loaded) {
                            adapter.add(requestType.getRequestType());
                        }
                    }, Throwable::printStackTrace));
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is forwarded, so a cancelled form selection leaves this list open for
        // another pick; the data is passed up unchanged before the host finishes.
        if (requestCode == REQUEST_FORM_SELECTION && resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a request type load that is still running when the fragment itself is destroyed.
        disposables.dispose();
        super.onDestroy();
    }
}
