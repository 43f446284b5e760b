/*
 * Lists the forms of one request type and opens the one tapped in the request screen. onCreateView
 * loads the forms from the local data source on the background executor. It then fills the list on
 * the main thread, keeping the loaded forms so a tap's position finds its form. openForm builds
 * the request screen's intent from the form and this fragment's arguments. onActivityResult passes
 * a RESULT_OK and its data up to the host and finishes it. exitScreen leaves with RESULT_CANCELED,
 * and onDestroy cancels a load still running.
 */
package com.cyvino.communicator.ui.requestFormBuilder.selectForm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.requestFormBuilder.RequestFormLocalDataSource;
import com.cyvino.communicator.data.requestFormBuilder.RequestFormRepository;
import com.cyvino.communicator.data.requestFormBuilder.models.RequestFormLayout;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.ActAddEditRequest;
import com.cyvino.communicator.utility.AppExecutors;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The forms of a request type (DOCUMENT_ID), its primary form first. The one picked opens in
 * ActAddEditRequest (read-only when READ_ONLY_MODE is given) with the request that
 * RequestDetailsLiveData holds; its RESULT_OK is passed up.
 */
public class SelectFormFragment extends Fragment {

    /**
     * Request code that tells the request screen's result apart in onActivityResult.
     */
    private static final int REQUEST_FORM = 3002;

    public boolean isEditing;
    public boolean hasChanges;
    public List<RequestFormLayout> forms = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        ListView listView = view.findViewById(R.id.listSelection);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        // Positions index forms, which holds because the adapter lines are added from the same
        // loaded list in the same order.
        listView.setOnItemClickListener((parent, item, position, id) -> openForm(forms.get(position)));
        // Only the local data source is given; on an error the trace is printed and the list stays
        // empty, showing the empty text.
        disposables.add(new RequestFormRepository(new RequestFormLocalDataSource(), null, null)
                .getRequestForms(requireArguments().getString("DOCUMENT_ID"), null)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // Replaced before the lines are added, so any tap on a new line already finds
                    // its form.
                    forms = loaded;
                    for (RequestFormLayout form : loaded) {
                        adapter.add(form.getFormLayoutName());
                    }
                }, Throwable::printStackTrace));
        return view;
    }

    public void openForm(RequestFormLayout form) {
        Bundle arguments = requireArguments();
        // Passes the form's name, the request type id, the form's own document id, the department
        // argument and whether the form is mandatory on the communicator.
        Intent intent = ActAddEditRequest.newIntent(requireContext(), form.getFormLayoutName(), arguments.getString("DOCUMENT_ID"),
                form.getDocumentId(), arguments.getString("DEPARTMENT_ID"), form.isCommunicatorMandatory());
        // A non-empty READ_ONLY_MODE argument travels as the intent's action; without it no action
        // is set.
        if (!TextUtils.isEmpty(arguments.getString("READ_ONLY_MODE"))) {
            intent.setAction(arguments.getString("READ_ONLY_MODE"));
        }
        startActivityForResult(intent, REQUEST_FORM);
    }

    /** Leaves the form selection without a result. */
    public void exitScreen() {
        requireActivity().setResult(Activity.RESULT_CANCELED);
        requireActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK closes this screen; any other result leaves the selection open for
        // another pick.
        if (requestCode == REQUEST_FORM && resultCode == Activity.RESULT_OK) {
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a load still running, so its callback cannot fill the adapter after
        // the fragment is gone.
        disposables.dispose();
        super.onDestroy();
    }
}
