/*
 * Hosts a MultiChoiceFragment in the flContentView container and supplies the base activity with
 * an empty toolbar title and a layout id of 0. createIntent returns a plain intent with no extras,
 * so all choice data reaches the fragment by other means. The matching toolbar item and teardown
 * both hide the soft keyboard.
 */
package com.cyvino.communicator.uicomponents.formChoiceElement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity2;
import client.app.core.ui.choice.MultiChoiceFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;

public class ActMultiChoice extends BaseActivity2 {

    public static Intent createIntent(Context context) {
        return new Intent(context, ActMultiChoice.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on a fresh creation that has a fragment manager; after state restore the restored
        // fragment is kept. It is tagged with its simple class name.
        if (savedInstanceState == null && this.fragmentManager != null) {
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            Fragment fcf = new MultiChoiceFragment();
            String obj_tag = MultiChoiceFragment.class.getSimpleName();
            ft.replace(R.id.flContentView, fcf, obj_tag);
            ft.commit();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard only after the base teardown has run.
        ActivityUtils.hideKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For this item id the keyboard is hidden before finishing, and returning true marks the
        // event consumed; any other item goes to the base handling.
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
