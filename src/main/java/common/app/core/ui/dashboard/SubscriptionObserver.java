/*
 * Fills the drawer header from the first entry of the login details list. That entry's user gives
 * the name text, the job title and, when present, the photo that Glide loads into the avatar.
 */
package common.app.core.ui.dashboard;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;
import com.cyvino.communicator.data.loginData.subscriptionModel.UserDetails;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.ui.home.ActDashboardBase;
import com.cyvino.communicator.utility.BundleUtils;

import java.util.List;

/**
 * Fills the drawer's header from the stored login details: the signed-in user's name, designation
 * (job title) and photo, the placeholder avatar while there is no photo.
 */
public class SubscriptionObserver implements Observer<List<LoginInfoDetails>> {

    private final ActDashboardBase activity;

    public SubscriptionObserver(ActDashboardBase activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<LoginInfoDetails> value) {
        // An empty list, or no user in its first entry, leaves the header as it was.
        if (value == null || value.isEmpty() || value.get(0).getUserDetails() == null) {
            return;
        }
        UserDetails user = value.get(0).getUserDetails();
        // A missing first or last name is passed as empty and the result is trimmed. The
        // separating space then doesn't stay at either end, and a user with no names gets an empty
        // text.
        activity.userNameText.setText(BundleUtils.newStringBuilder(TextUtils.isEmpty(user.getFirstName()) ? "" : user.getFirstName(),
                " ", TextUtils.isEmpty(user.getLastName()) ? "" : user.getLastName()).toString().trim());
        activity.designationText.setText(user.getJobTitle());
        // With no photo Glide is not called, so the avatar view keeps whatever it already shows.
        if (!TextUtils.isEmpty(user.getPhoto())) {
            Glide.with(activity).load(ApiRequest.resolve(user.getPhoto()).toString())
                    .placeholder(R.drawable.avatar_placeholder).into(activity.avatarImage);
        }
    }
}
