/*
 * Sends feedback when the button is clicked. Validation comes first, then a JSON string of the
 * trimmed text and the ids read from Pref goes under the single "data" parameter as request type
 * 2. The reply arrives asynchronously, so both callbacks check that the fragment still has an
 * activity before touching it. Only status 200 or 201 closes the screen; any other status shows
 * the server's message and keeps the text for another try.
 */
package core.app.common.ui.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.base.BaseActivity;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.uicomponents.AppTextInputLayout;
import com.cyvino.communicator.uicomponents.ViewClickListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback form. An empty text is refused on the field ("Feedback is required"); a filled one
 * is saved on the server (/Feedback) with the account, facility, user and device it comes from,
 * and the screen closes once the server has it.
 */
public class FragFeedback extends Fragment implements View.OnClickListener {

    public AppTextInputLayout feedbackLayout;
    public EditText feedbackText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_feedback, container, false);
        feedbackLayout = view.findViewById(R.id.tilFeedback);
        feedbackText = view.findViewById(R.id.etFeedback);
        view.findViewById(R.id.btnSendFeedback).setOnClickListener(new ViewClickListener(this));
        return view;
    }

    @Override
    public void onClick(View view) {
        // A false result stops here, before any request is built.
        if (!feedbackLayout.validateEditText(true)) {
            return;
        }
        Pref pref = Pref.getInstance();
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject data = new JSONObject();
            // Trimmed so leading and trailing spaces are not sent.
            data.put("feedback", feedbackText.getText().toString().trim());
            data.put("account_id", pref.getAccountId());
            data.put("facility_id", pref.getSelectedFacilityID());
            data.put("user_id", pref.getUserId());
            data.put("device_id", pref.getDeviceID());
            params.put("data", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(2, "/Feedback", params);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject response) {
                // The reply can arrive after the user has left; without this check, getString and
                // finish would act on a fragment with no activity.
                if (getActivity() == null) {
                    return;
                }
                int status = response.optInt("status_code");
                if (status == 200 || status == 201) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.msg_feedback_sent));
                    getActivity().finish();
                } else {
                    ((BaseActivity) getActivity()).showMessage(response.optString("message"));
                }
            }

            @Override
            public void failure(Throwable error, String errorMessage) {
                // Any transport failure shows the same connection message, whatever errorMessage
                // says.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.error_internet_connection));
                }
            }
        };
        // The callback above is the only place the result of this request is handled.
        builder.build().execute();
    }
}
