package com.cyvino.communicator.utility;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.cyvino.communicator.data.local.pref.Pref;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Screen, device and model helpers shared by the activities and data sources.
 */
public final class ActivityUtils {

    private static final AtomicLong lastUniqueId = new AtomicLong();

    private ActivityUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, activity);
    }

    public static void hideKeyboard(Context context, Activity activity) {
        View focused = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && manager != null) {
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static float convertDpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(convertDpToPx(context.getResources(), dp));
    }

    /** The text "null" (what String.valueOf gives for a missing value, as callers pass it) counts as empty. */
    public static boolean isNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value) || value.equalsIgnoreCase("null");
    }

    /**
     * The JSON names of the model's fields (their @JsonProperty names, in declaration order),
     * leaving out the given names; the data sources ask the server for these fields.
     */
    public static ArrayList<String> getFieldNames(Class<?> modelClass, List<String> excludedNames) {
        ArrayList<String> names = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            JsonProperty property = field.getAnnotation(JsonProperty.class);
            if (property != null && !Modifier.isStatic(field.getModifiers())
                    && !excludedNames.contains(property.value()) && !names.contains(property.value())) {
                names.add(property.value());
            }
        }
        return names;
    }

    /**
     * Puts the drawable on one side of the text: position 1 start, 2 top, 3 end, 4 bottom.
     */
    public static void setDrawable(TextView textView, int drawableResId, Context context, int position) {
        Drawable[] drawables = new Drawable[4];
        drawables[position - 1] = ContextCompat.getDrawable(context, drawableResId);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The signed-in user's id: the user id for a web login, else the decrypted device id.
     */
    public static String getCurrentUserId() {
        return BundleUtils.isUserLoginType("Web") ? Pref.getInstance().getUserId() : BundleUtils.getDeviceUserId();
    }

    public static boolean isCurrentUser(String userId) {
        return TextUtils.equals(getCurrentUserId(), userId);
    }

    /**
     * A new id for a record made on this device: numeric, since task code parses it as a long,
     * and rising, so no two calls give the same id.
     */
    public static String generateUniqueId() {
        return String.valueOf(lastUniqueId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
    }

    public static String getDeviceUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setupSearchView(Context context, SearchView searchView, Activity activity) {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
    }

    /**
     * The first letters of the first two words, upper-cased: "night shift team" gives "NS".
     */
    public static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) {
                initials.append(word.charAt(0));
            }
        }
        return initials.toString().toUpperCase();
    }
}
