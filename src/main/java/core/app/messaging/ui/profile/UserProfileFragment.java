/*
 * Shows a user's profile from the fragment's arguments: four text fields are filled straight from
 * string extras, and the picture is loaded through showPicture. Tapping the picture starts
 * ActUserImagePreview with the same argument bundle, so the preview gets the same "url" and shows
 * the same picture. showPicture is static and shared with UserImagePreviewFragment, so both
 * screens follow one rule for empty urls and the placeholder.
 */
package core.app.messaging.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.cyvino.communicator.R;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.messaging.ui.userProfile.ActUserImagePreview;

/**
 * A user's profile (ActUserProfile's extras as arguments): picture, name, job title, e-mail and
 * phone; the picture opens full size.
 */
public class UserProfileFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_user_profile, container, false);
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.txtProfileName)).setText(args.getString("name"));
        ((TextView) view.findViewById(R.id.txtProfileJobTitle)).setText(args.getString("job_title"));
        ((TextView) view.findViewById(R.id.txtProfileEmail)).setText(args.getString("email_address"));
        ((TextView) view.findViewById(R.id.txtProfilePhone)).setText(args.getString("phone_number"));
        ImageView imgPhoto = view.findViewById(R.id.imgProfilePhoto);
        showPicture(imgPhoto, args.getString("url"));
        // The whole bundle is passed on unchanged, so any extra the preview reads must already be
        // among this fragment's arguments.
        imgPhoto.setOnClickListener(v -> startActivity(new Intent(requireContext(), ActUserImagePreview.class).putExtras(args)));
        return view;
    }

    /** The picture at the url (on the account's server), or the placeholder when there is none. */
    public static void showPicture(ImageView imageView, String url) {
        // TextUtils.isEmpty covers both null and "", so a user without a picture skips the network
        // load and gets the placeholder at once.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.avatar_placeholder);
        } else {
            // The stored url is resolved by ApiRequest before loading, and Glide shows the
            // placeholder until the load finishes.
            Glide.with(imageView).load(ApiRequest.resolve(url).toString()).placeholder(R.drawable.avatar_placeholder).into(imageView);
        }
    }
}
