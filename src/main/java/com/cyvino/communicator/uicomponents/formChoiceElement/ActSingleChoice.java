package com.cyvino.communicator.uicomponents.formChoiceElement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import b.n.b.b0;
import b.n.b.k0;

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
        // Back calls h.a() and then closes this screen instead of using the default handling.
        h.a();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on every creation that has a fragment manager, including after state restore. It
        // is tagged with its simple class name.
        if (this.fragmentManager != null) {
            b0 manager = this.fragmentManager;
            k0 transaction = new b.n.b.a_2(manager);
            SingleChoiceFragment fragment = new SingleChoiceFragment();
            String tag = SingleChoiceFragment.class.getSimpleName();
            transaction.i(R.id.flContentView, fragment, tag);
            transaction.d();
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
