/*
 * A tap on the send button posts the trimmed e-mail to the forgot-password endpoint. The callback
 * shows the server's message and finishes the activity only on an accepted answer, and each tap
 * sends its own request.
 */
package core.app.shared.ui.login.forgotpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.uicomponents.ViewClickListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the account's server to send password reset instructions to an e-mail address. The
 * server's answer is shown; when it accepts, the screen closes back to the login.
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    public EditText emailText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_forgot_password, container, false);
        emailText = view.findViewById(R.id.etForgotPasswordEmail);
        view.findViewById(R.id.btnForgotPasswordSend).setOnClickListener(new ViewClickListener(this));
        return view;
    }

    /**
     * No view id check is made because the send button is the only view given this listener.
     */
    @Override
    public void onClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // The address is only trimmed; an empty field is sent as an empty string.
        params.put("email", emailText.getText().toString().trim());
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/communicator/forgotPassword", params);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject response) {
                BaseActivity activity = (BaseActivity) getActivity();
                // An answer that arrives after the screen has closed is ignored.
                if (activity == null) {
                    return;
                }
                activity.showMessage(response.optString("message"));
                // Acceptance is read from status_code here; a missing field gives 0, so the
                // message is shown and the screen stays open.
                if (response.optInt("status_code") == 200) {
                    activity.finish();
                }
            }

            @Override
            public void failure(Throwable error, String errorMessage) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.error_internet_connection));
                }
            }
        };
        builder.build().execute();
    }
}
