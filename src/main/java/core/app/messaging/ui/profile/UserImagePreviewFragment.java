/*
 * Builds the full-size picture view in code: an ImageView that fits the picture inside its bounds,
 * filled by UserProfileFragment.showPicture from the "url" argument, so an empty url shows the
 * same placeholder as the profile.
 */
package core.app.messaging.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** The user's picture ("url" argument) at full size. */
public class UserImagePreviewFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(requireContext());
        imageView.setId(com.cyvino.communicator.R.id.imgPreviewPhoto);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // requireArguments throws when the fragment was created without arguments.
        UserProfileFragment.showPicture(imageView, requireArguments().getString("url"));
        return imageView;
    }
}
