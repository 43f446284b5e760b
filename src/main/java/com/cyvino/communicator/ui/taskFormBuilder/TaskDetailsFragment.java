package com.cyvino.communicator.ui.taskFormBuilder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyvino.communicator.R;

/**
 * The details tab of TaskActivity: the task's number, name, status and due date. The name can be
 * edited unless the form is read-only; an edit is tracked in the TaskViewModel and shows the save
 * action.
 */
public class TaskDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_task_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TaskViewModel viewModel = ViewModelProviders.of(requireActivity()).get(TaskViewModel.class);
        ((TextView) view.findViewById(R.id.tvTaskNumber)).setText(viewModel.taskNumber);
        ((TextView) view.findViewById(R.id.tvTaskStatus)).setText(getStatusText(viewModel.getStatusId()));
        ((TextView) view.findViewById(R.id.tvTaskDueDate)).setText(viewModel.dueDate);
        EditText taskName = view.findViewById(R.id.etTaskName);
        taskName.setText(viewModel.getTaskName());
        taskName.setEnabled(!viewModel.readOnly);
        taskName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setTaskName(s.toString());
                requireActivity().invalidateOptionsMenu();
            }
        });
    }

    /** Status 0 is open, 1 due and 4 closed; other ids are shown as they are. */
    private String getStatusText(int statusId) {
        switch (statusId) {
            case 0:
                return getString(R.string.label_task_status_open);
            case 1:
                return getString(R.string.label_task_status_due);
            case 4:
                return getString(R.string.label_task_status_closed);
            default:
                return String.valueOf(statusId);
        }
    }
}
