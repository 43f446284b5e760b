/*
 * Shows SupportFragment in the content container under the support title, and hands it a newly
 * built ListHolder on every creation.
 */
package com.cyvino.communicator.ui.support;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.ui.support.ListHolder;
import com.cyvino.communicator.ui.support.SupportFragment;

import com.cyvino.communicator.R;

public class ActSupport extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.activity_name_support);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is looked up by its tag first. After recreation this reuses the restored
        // instance instead of adding a second one.
        SupportFragment uiDataFragment = (SupportFragment) this.fragmentManager.findFragmentByTag(SupportFragment.class.getSimpleName());
        if (null == uiDataFragment) {
            uiDataFragment = new SupportFragment();
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.add(R.id.flContentView,uiDataFragment,SupportFragment.class.getSimpleName());
            transaction.commit();
        }
        // This runs on both paths, so a restored fragment also has its listHolder replaced with a
        // new ListHolder.
        uiDataFragment.listHolder = new ListHolder<>();
    }

}
