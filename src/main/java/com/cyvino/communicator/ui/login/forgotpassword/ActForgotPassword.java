/*
 * Shows ForgotPasswordFragment under a toolbar titled label_forgot_password, adding it to
 * flContentView only when there is no saved state. When the home button is tapped, the keyboard is
 * hidden before the base class handles the item.
 */
package com.cyvino.communicator.ui.login.forgotpassword;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.shared.ui.login.forgotpassword.ForgotPasswordFragment;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;

public class ActForgotPassword extends BaseActivity {
  @Override
  public int getLayoutResId() {
    return 0;
  }

  @Override
  public String getToolbarTitle() {
    return getString(R.string.label_forgot_password);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentManager fm = this.fragmentManager;
    // Skipped after recreation because the fragment manager restores the fragment itself.
    if(fm != null && savedInstanceState == null) {
      FragmentTransaction ft = fm.beginTransaction();
      // 1 adds the fragment to the container
      ft.add(R.id.flContentView, new ForgotPasswordFragment(), ForgotPasswordFragment.class.getSimpleName());
      ft.commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // There is no break, so home falls through to default. The keyboard hide is only a side
      // effect, and super still decides the return value.
      case android.R.id.home:
        ActivityUtils.hideKeyboard(this);
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
