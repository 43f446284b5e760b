package shared.common.core.screens.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;

import core.app.shared.ui.login.LoginFragment;

/**
 * Authenticates this installation: a sign-in like the login's that also marks the installation
 * authenticated for the account it signed in to. Signing in to another account later (on the
 * login) drops the mark, so the next start asks for this screen again.
 */
public class AuthenticationFragment extends LoginFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.txtLoginTitle)).setText(R.string.label_installation_authentication);
    }

    @Override
    public void onSignedIn(LoginInfoDetails details) {
        Pref.getInstance().setAccountId(details.getAccountDetails().getAccountId());
        Pref.getInstance().setInstallationAuthenticated(true);
    }
}
