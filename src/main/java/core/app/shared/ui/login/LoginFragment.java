/*
 * Both ways in, the login button and a fingerprint confirmation, end in signIn. signIn posts the
 * credentials and, on a 200 answer, parses them through LoginRepository on the io executor, then
 * calls onLoginDetails on the main thread. The progress dialog is shared state: signIn creates it,
 * and onLoginDetails or showError dismisses it. onLoginDetails stores the token and facilities
 * before it starts facility selection, and onActivityResult finishes the host only for request
 * 1000. The fingerprint path works only after an earlier sign-in has stored the credentials under
 * the REMEMBER_ keys.
 */
package core.app.shared.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.LoginJSONDataSource;
import com.cyvino.communicator.data.loginData.LoginRepository;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.ui.facilityselection.ActFacilitySelection;
import com.cyvino.communicator.ui.fingerprint.FragFingerprintAuthenticationDialog;
import com.cyvino.communicator.ui.login.forgotpassword.ActForgotPassword;
import com.cyvino.communicator.uicomponents.ViewClickListener;
import com.cyvino.communicator.utility.AppExecutors;

import c.a.a.j.k.ProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-in with user name and password. The account's server answers with the login details,
 * which LoginRepository stores; the session token, the login type and the account's facilities
 * are kept, and the facility selection opens for request 1000 (passed up when it ends with
 * RESULT_OK). A refusal shows the server's message and the screen stays. With the fingerprint
 * setting on, a successful sign-in remembers the credentials, and the fingerprint dialog that
 * the splash asks for signs in with them.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, FragFingerprintAuthenticationDialog.Listener {

    public EditText userNameText;
    public EditText passwordText;
    /**
     * Each signIn call replaces this, and onLoginDetails or showError dismisses whichever dialog
     * it holds at that moment.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_login, container, false);
        userNameText = view.findViewById(R.id.etUserName);
        passwordText = view.findViewById(R.id.etPassword);
        // Both views route through ViewClickListener wrapping this fragment, so onClick tells them
        // apart by view id.
        view.findViewById(R.id.btnLogin).setOnClickListener(new ViewClickListener(this));
        view.findViewById(R.id.txtForgotPassword).setOnClickListener(new ViewClickListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Pref pref = Pref.getInstance();
        // The fingerprint dialog opens only on a fresh view, not when state is restored, only with
        // the dialog-visible preference on, and only when a user name was remembered; without that
        // name onAuthenticated would have no credentials to send.
        if (savedInstanceState == null && pref.getPrefForFingerprintDialogVisible()
                && !TextUtils.isEmpty(pref.getString(Pref.REMEMBER_USERNAME_FOR_FINGERPRINT))) {
            FragFingerprintAuthenticationDialog dialog = new FragFingerprintAuthenticationDialog();
            Bundle arguments = new Bundle();
            arguments.putString("title", getString(R.string.fingerprint_description));
            arguments.putBoolean("isUsePassword", true);
            dialog.setArguments(arguments);
            dialog.listener = this;
            dialog.show(requireActivity().getFragmentManager(), FragFingerprintAuthenticationDialog.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLogin) {
            // The user name is trimmed of surrounding spaces, but the password is passed exactly
            // as typed.
            signIn(userNameText.getText().toString().trim(), passwordText.getText().toString());
        } else if (view.getId() == R.id.txtForgotPassword) {
            startActivity(new Intent(getActivity(), ActForgotPassword.class));
        }
    }

    public void signIn(String userName, String password) {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", password);
        // The endpoint depends on what MyApplication.isTrackpad reports; both requests carry the
        // same user_name and password parameters.
        String url = MyApplication.instance.isTrackpad() ? "/TrackpadAuthenticate" : "/communicatorAuthenticate";
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, url, params);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject response) {
                // A delivered response is not yet a login: any statusCode other than 200,
                // including a missing one (optInt gives 0), counts as a refusal and shows the
                // body's message.
                if (response.optInt("statusCode") != 200) {
                    showError(response.optString("message"));
                    return;
                }
                // The stored login details are kept under the login type's document id.
                Pref.getInstance().setUserLoginType(response.optJSONObject("account_details").optString("login_type"));
                // Parsing runs on the io executor and the result comes back on the main thread,
                // where views and preferences are touched; a parse error is reported as a
                // connection error.
                new LoginRepository(null, null, new LoginJSONDataSource()).parseLoginResponse(response)
                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(details -> onLoginDetails(details, response, userName, password),
                                error -> showError(isAdded() ? getString(R.string.error_internet_connection) : null));
            }

            @Override
            public void failure(Throwable error, String errorMessage) {
                // getString needs an attached fragment, so a detached one passes null; showError
                // still dismisses the dialog.
                showError(isAdded() ? getString(R.string.error_internet_connection) : null);
            }
        };
        builder.build().execute();
    }

    private void onLoginDetails(ArrayList<LoginInfoDetails> details, JSONObject response, String userName, String password) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A fragment that has left the screen, or an empty details list, stops here with nothing
        // stored: no token, no facilities, no remembered credentials and no facility selection.
        if (!isAdded() || details.isEmpty()) {
            return;
        }
        // onSignedIn runs before the new token is written to Pref, so an override sees the details
        // but not the fresh token.
        onSignedIn(details.get(0));
        Pref pref = Pref.getInstance();
        pref.setAccessToken(response.optString("token"));
        PersistUserData.getInstance().setAccountFacilities(details.get(0).getAccountDetails().getAccountRTLFacilities());
        // Credentials are remembered only while the fingerprint setting is on; nothing here clears
        // earlier values when it is off.
        if (pref.getPrefForCheckSettingFingerprintToggle()) {
            pref.putString(Pref.REMEMBER_USERNAME_FOR_FINGERPRINT, userName);
            pref.putString(Pref.REMEMBER_PASSWORD_FOR_FINGERPRINT, password);
        }
        startActivityForResult(ActFacilitySelection.newIntent(getActivity()), 1000);
    }

    /** What a sign-in on this screen settles beyond the login itself; nothing here. */
    public void onSignedIn(LoginInfoDetails details) {
    }

    private void showError(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showMessage(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as leaving facility selection with back, keeps
        // the login screen open.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The facility selection's data intent is passed on unchanged to whatever started this
            // activity.
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        }
    }

    @Override
    public void onAuthenticated() {
        Pref pref = Pref.getInstance();
        // Uses the same signIn path as the button, so a remembered password the server no longer
        // accepts gets its refusal message.
        signIn(pref.getString(Pref.REMEMBER_USERNAME_FOR_FINGERPRINT), pref.getString(Pref.REMEMBER_PASSWORD_FOR_FINGERPRINT));
    }

    /**
     * Cancelling or dismissing the fingerprint dialog leaves the manual form in use and changes
     * nothing else.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onDismissed() {
    }
}
