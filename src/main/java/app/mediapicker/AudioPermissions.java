/*
 * Builds the list of runtime permissions still to request, which is only RECORD_AUDIO and only
 * when the caller asks for it. It then checks that list against the permissions the app's manifest
 * requests. hasAudioPermission chains the builder into that check.
 */
package app.mediapicker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public final class AudioPermissions {
    /**
     * Only permissions not yet granted are added, so an empty list means nothing is left to ask
     * for; with the flag false the list is always empty.
     */
    public static ArrayList<String> audioPermissionsToRequest(Context context, boolean requestAudioPermission) {
        ArrayList<String> permissions = new ArrayList<>();

        if (requestAudioPermission) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }

        return permissions;
    }

    /**
     * Reads the manifest's requested permissions and reports true only if every listed permission
     * appears there; an empty list yields true because the flag starts true, and
     * NameNotFoundException for the app's own package yields false.
     */
    public static boolean hasAllGranted(Context context, ArrayList<String> permissions) {
        Context local = context;

        try {
            PackageInfo info = local.getPackageManager().getPackageInfo(local.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            boolean hasPermissions = true;

            for (String permission: permissions) {
                // Once one entry is absent the flag stays false for the rest of the loop, so a
                // single missing permission decides the result.
                if (hasPermissions && Arrays.asList(requestedPermissions).contains(permission)) {
                    hasPermissions = true;
                } else {
                    hasPermissions = false;
                }
            }

            return hasPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * An already granted RECORD_AUDIO gives an empty list and so true; otherwise the result is
     * whether the manifest declares RECORD_AUDIO.
     */
    public static boolean hasAudioPermission(Context context) {
        ArrayList<String> permissions = audioPermissionsToRequest(context, true);

        return hasAllGranted(context, permissions);
    }
}
