package com.cyvino.communicator.uicomponents.formChoiceElement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import client.app.core.ui.choice.SingleChoiceFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;

/**
 * Hosts a SingleChoiceFragment in flContentView. The title is empty and the layout id is 0.
 */
public class ActSingleChoice extends BaseActivity2 {

    public static Intent createIntent(Context context) {
        return new Intent(context, ActSingleChoice.class);
    }

    @Override
    public void onBackPressed() {
        // Back runs the dispatcher (the default handling) and then closes this screen.
        getOnBackPressedDispatcher().onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on a fresh creation that has a fragment manager; after state restore the restored
        // fragment is kept. It is tagged with its simple class name.
        if (savedInstanceState == null && this.fragmentManager != null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            SingleChoiceFragment fragment = new SingleChoiceFragment();
            String tag = SingleChoiceFragment.class.getSimpleName();
            transaction.replace(R.id.flContentView, fragment, tag);
            transaction.commit();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.hideKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For this item id, hide the keyboard and close the screen. Returning true stops the base
        // class from handling it.
        if (item.getItemId() == 16908332) {
            ActivityUtils.hideKeyboard(this);
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
