package com.cyvino.communicator.ui.login;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import b.n.b.b0;

import com.cyvino.communicator.base.BaseActivity;
import core.app.shared.ui.login.LoginFragment;

import com.cyvino.communicator.R;

public class ActLogin extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    hideActionBar();

    // Paints the window behind the fragment in colorPrimary.
    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    b0 fm = this.fragmentManager;
    // Adds the login fragment only on first creation, not when state is being restored.
    if(fm != null && savedInstanceState == null) {
      b.n.b.a_2 ft = new b.n.b.a_2(fm);
      // 1 adds the fragment to the container
      ft.g(R.id.flContentView, new LoginFragment(), LoginFragment.class.getSimpleName(), 1);
      ft.d();
    }

    // Removes every notification this app has posted whenever the login screen is created,
    // recreation included.
    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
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
    return null;
  }
}
