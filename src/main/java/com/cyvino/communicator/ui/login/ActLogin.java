/*
 * Shows the login screen with the action bar hidden and the window background painted
 * colorPrimary. LoginFragment is added to flContentView only on a fresh start, and every onCreate
 * cancels this app's notifications.
 */
package com.cyvino.communicator.ui.login;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvino.communicator.base.BaseActivity;
import core.app.shared.ui.login.LoginFragment;

import com.cyvino.communicator.R;

public class ActLogin extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    hideActionBar();

    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    FragmentManager fm = this.fragmentManager;
    // A saved state means the fragment manager already restored LoginFragment, so adding one again
    // would duplicate it.
    if(fm != null && savedInstanceState == null) {
      FragmentTransaction ft = fm.beginTransaction();
      // 1 adds the fragment to the container
      ft.add(R.id.flContentView, new LoginFragment(), LoginFragment.class.getSimpleName());
      ft.commit();
    }

    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // This also runs when the activity is recreated, not only on first launch.
    nm.cancelAll();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public int getLayoutResId() {
    return 0;
  }

  @Override
  public String getToolbarTitle() {
    // Returns null; the action bar is hidden in onCreate anyway.
    return null;
  }
}
