package com.cyvino.communicator.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.From;
import com.couchbase.lite.Select;
import com.couchbase.lite.Where;
import com.cyvino.communicator.data.local.pref.Pref;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.Map;
import java.util.Objects;

/**
 * Small helpers shared by the data sources and screens: query and expression builders, Rx
 * shortcuts, the signed-in user's login type and ids, string builders, document conversion and
 * intent/bundle builders.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     * from WHERE property = value AND condition.
     */
    public static Where whereAndPropertyEquals(int value, Expression property, Expression condition, From from) {
        return from.where(andPropertyEquals(value, property, condition));
    }

    /**
     * select FROM database WHERE condition.
     */
    public static Where fromDatabaseWhere(Database database, Select select, Expression condition) {
        return select.from(DataSource.database(database)).where(condition);
    }

    /**
     * property = value AND condition.
     */
    public static Expression andPropertyEquals(int value, Expression property, Expression condition) {
        return property.equalTo(Expression.intValue(value)).and(condition);
    }

    /**
     * Adds one more accepted status: statuses OR property = value.
     */
    public static Expression combineStatusExpression(int value, Expression property, Expression statuses) {
        return statuses.or(property.equalTo(Expression.intValue(value)));
    }

    /**
     * Adds one more accepted document type: types OR property = documentType.
     */
    public static Expression combineDocumentType(String documentType, Expression property, Expression types) {
        return types.or(property.equalTo(Expression.string(documentType)));
    }

    public static <T> Observable<T> fromIterable(Iterable<? extends T> source, String message, Object checked) {
        Objects.requireNonNull(checked, message);
        return Observable.fromIterable(source);
    }

    /**
     * Waits for the value; an empty source gives null.
     */
    public static <T> T blockingGet(Maybe<T> source) {
        return source.blockingGet();
    }

    /**
     * Whether the signed-in user logged in as the given type ("Administrator", "Operator" or "Web").
     */
    public static boolean isUserLoginType(String loginType) {
        return TextUtils.equals(Pref.getInstance().getUserLoginType(), loginType);
    }

    /**
     * Whether the web user is an administrator of the given module ("ims", "request_tracker").
     */
    public static boolean hasModule(String module) {
        return Pref.getInstance().getAdminFor().contains(module);
    }

    public static String getSelectedFacilityId() {
        return Pref.getInstance().getSelectedFacilityID();
    }

    /**
     * The device's own id as the server knows it (decrypted), used as the user id of device logins.
     */
    public static String getDeviceUserId() {
        return StringSanitizer.decrypt(Pref.getInstance().getDeviceID());
    }

    public static StringBuilder newStringBuilder(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String concat(String... parts) {
        return newStringBuilder(parts).toString();
    }

    /**
     * Appends map[key] to the builder and returns the text.
     */
    public static String appendValue(Map<?, ?> map, String key, StringBuilder builder) {
        return builder.append(map.get(key)).toString();
    }

    public static <T> T convertDocument(ObjectMapper mapper, DeserializationFeature feature, boolean state, Document document, Class<T> type) {
        mapper.configure(feature, state);
        return mapper.convertValue(document.toMap(), type);
    }

    public static Intent intentWithExtra(Context context, Class<?> activity, String key, String value) {
        return new Intent(context, activity).putExtra(key, value);
    }

    /**
     * A bundle of string pairs: key, value, key, value ...
     */
    public static Bundle bundleOf(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    public static void registerLocalReceiver(String action, LocalBroadcastManager manager, BroadcastReceiver receiver) {
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public static boolean isEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText());
    }
}
