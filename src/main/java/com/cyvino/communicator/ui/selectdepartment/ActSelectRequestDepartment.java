/*
 * Shows a RequestDepartmentFragment under the select-department title and reads no intent extras.
 */
package com.cyvino.communicator.ui.selectdepartment;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.selectdepartment.RequestDepartmentFragment;

import com.cyvino.communicator.R;

public class ActSelectRequestDepartment extends BaseActivity {


    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.label_select_department);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation, since after recreation the fragment manager restores the
        // existing fragment and a second add would duplicate it.
        if (fragmentManager != null && savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView, new RequestDepartmentFragment(),
                    RequestDepartmentFragment.class.getSimpleName());
            transaction.commit();
        }
    }
}
