/*
 * Builds lists of camera, image and video/audio permissions that are not yet granted. The storage
 * permission is picked by API level: READ_MEDIA_* on Android 13 (TIRAMISU) and later,
 * READ_EXTERNAL_STORAGE before that. hasAllGranted checks such a list against the manifest's
 * requested permissions, and each has* method chains a builder into that check.
 */
package app.mediapicker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public final class MediaPermissions {
    /**
     * Empty when the flag is false or CAMERA is already granted.
     */
    public static ArrayList<String> cameraPermissions(Context context, boolean requestCameraPermission) {
        ArrayList<String> permissions = new ArrayList<>();

        if (requestCameraPermission) {
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
        }

        return permissions;
    }

    public static ArrayList<String> imagePermissions(Context context, boolean requestMediaPermission) {
        ArrayList<String> permissions = new ArrayList<>();

        if (requestMediaPermission) {
            // TIRAMISU is API 33, where READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE
            // for reading images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
            } else {
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        }

        return permissions;
    }

    /**
     * Can return up to two entries, a read permission for video or storage plus RECORD_AUDIO, each
     * only if not yet granted.
     */
    public static ArrayList<String> videoAndAudioPermissions(Context context, boolean requestMediaPermission) {
        ArrayList<String> permissions = new ArrayList<>();

        if (requestMediaPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                }
            } else {
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }

            // RECORD_AUDIO is checked on every API level, outside the version branch.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }

        return permissions;
    }

    public static boolean hasAllGranted(Context context, ArrayList<String> permissions) {
        Context local = context;

        try {
            PackageInfo info = local.getPackageManager().getPackageInfo(local.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            // Unlike AudioPermissions.hasAllGranted, an empty list gives false here: the flag
            // starts false and the loop never runs.
            boolean hasPermissions = permissions.isEmpty() == false;

            for (String permission: permissions) {
                // Once false, the flag stays false for the remaining entries.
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
     * An already granted CAMERA gives an empty list and therefore false; otherwise the result is
     * whether the manifest declares CAMERA.
     */
    public static boolean hasCameraPermission(Context context) {
        ArrayList<String> permissions = cameraPermissions(context, true);

        return hasAllGranted(context, permissions);
    }

    public static boolean hasImagePermission(Context context) {
        ArrayList<String> permissions = imagePermissions(context, true);

        return hasAllGranted(context, permissions);
    }

    public static boolean hasVideoAndAudioPermission(Context context) {
        ArrayList<String> permissions = videoAndAudioPermissions(context, true);

        return hasAllGranted(context, permissions);
    }
}
