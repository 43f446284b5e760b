/*
 * Sets the department selection's action bar title when the list-choice stream ends, using the
 * first custom name found. onNext records a name only while none is set. onError logs and then
 * calls onComplete, so a title is set even when loading fails, falling back to the default label.
 */
package com.cyvino.communicator.ui.selectdepartment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.listChoiceSettings.models.ListChoice;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * Titles the department selection with the account's own name for a department when the
 * list-choice settings give one ("Select Division"), else "Select Department".
 */
public class DepartmentsObserver extends DisposableObserver<List<ListChoice>> {

    private final ActSelectDepartment activity;
    private String customName;

    public DepartmentsObserver(ActSelectDepartment activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(List<ListChoice> listChoices) {
        // Null lists are skipped, and later emissions cannot replace a name already found.
        if (listChoices != null && customName == null) {
            customName = ActSelectDepartment.getDepartmentCustomName(activity, listChoices, "department");
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onComplete();
    }

    @Override
    public void onComplete() {
        // Without an action bar the title is left unchanged.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(customName != null
                    ? activity.getString(R.string.label_select_custom, customName) : activity.getString(R.string.label_select_department));
        }
    }
}
