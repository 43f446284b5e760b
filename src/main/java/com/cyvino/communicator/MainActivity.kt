/*
 * Hosts the Flutter UI and answers Dart calls on a method channel named after the package. It
 * reads an app version and selected values from the private "pref247software" preferences file,
 * and reports device details and the local time-zone id. onCreate sets up the Stetho inspector,
 * edge-to-edge layout and the splash exit. configureFlutterEngine registers the handler, which
 * stores each incoming result in mResult and then dispatches on the method name.
 */
package com.cyvino.communicator

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.facebook.stetho.Stetho
import io.flutter.plugin.common.MethodChannel
import io.flutter.embedding.engine.FlutterEngine
import java.time.ZoneId
import java.util.TimeZone
import org.json.JSONObject
import io.flutter.embedding.android.FlutterActivity
import androidx.core.view.WindowCompat
import com.robotpajamas.stetho.couchbase.CouchbaseInspectorModulesProvider
import io.flutter.plugin.common.MethodCall

class MainActivity : FlutterActivity() {

    /**
     * Reply handle of the latest channel call; each call replaces it. Reading it before any call
     * has arrived throws, because it is lateinit.
     */
    lateinit var mResult : MethodChannel.Result

    val appPackage = "com.cyvino.communicator"

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        Stetho.initialize(
            Stetho.newInitializerBuilder(this)
                              .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                              .enableWebKitInspector(CouchbaseInspectorModulesProvider.Builder(this).showMetadata(true).build())
                              .build()
        )
        
        // Lets Flutter content draw behind the status and navigation bars instead of being inset
        // by them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and later the splash view is removed as soon as its exit starts, so no
            // exit animation plays.
            splashScreen.setOnExitAnimationListener { splashScreenView -> splashScreenView.remove() }
        }
    }

    override fun configureFlutterEngine(flutterEngine : FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // The Dart side must open its channel with this exact string, the value of appPackage.
        MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "$appPackage").setMethodCallHandler { call, result ->
            mResult = result
            when (call.method) {
                "getNativeAppVersion" -> result.success(getNativeAppVersion(call))
                "getSharedPrefsData" -> result.success(getSharedPrefsData(call))
                "getDeviceInfo" -> mResult.success(getDeviceInfo())
                "getLocalTimezone" -> mResult.success(getLocalTimezone())
            }
        }
    }

    fun getNativeAppVersion(call : MethodCall) : Int {
        val prefs : SharedPreferences = getSharedPreferences("pref247software", Context.MODE_PRIVATE)
        // Returns -1 when APP_VERSION has never been stored.
        return prefs.getInt("APP_VERSION", -1)
    }


    fun getSharedPrefsData(call : MethodCall) : String {
        val prefs : SharedPreferences = getSharedPreferences("pref247software", Context.MODE_PRIVATE)
        // "key" holds a comma-separated list of preference keys
        val keysParam = call.argument<String>("key")?.orEmpty() ?: ""
        // Keys are not trimmed. For "a,is_installation_authenticated" the result is {"a": its
        // stored string or null, "is_installation_authenticated": stored boolean or false}. Only
        // that one key is read as a boolean; every other key goes through getString.
        return toJson(keysParam.split(',').associateWithTo(HashMap<String, Any?>()) { item ->
            if(item == "is_installation_authenticated") prefs.getBoolean(item, false)
            else prefs.getString(item, null)
        })
    }

    fun toJson(map : Map<String, Any?>) : String = JSONObject(map).toString()

    fun getAndroidId() : String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

    fun getDeviceInfo() : Map<String, Any> {
        val info : MutableMap<String, Any> = LinkedHashMap<String, Any>()
        info["brand"] = Build.BRAND
        info["model"] = Build.MODEL
        info["udid"]  = getAndroidId()
        info["release"] = Build.VERSION.RELEASE
        // Name of the VERSION_CODES constant matching the running SDK level
        val fields = Build.VERSION_CODES::class.java.fields
        var codeName = "UNKNOWN"
        // For a static field the object passed to getInt is ignored. When several constants share
        // the running level, the last one in field order wins; with no match the name stays
        // UNKNOWN.
        fields
            .filter { it.getInt(Build.VERSION_CODES::class) == Build.VERSION.SDK_INT }
            .forEach { codeName = it.name }
        info["versionName"] = codeName
        // Fixed string, not read from the installed package.
        info["applicationVersion"] = "3.3.0"
        val defaultZone : TimeZone = TimeZone.getDefault()
        val zone : String = defaultZone.id
        info["defaultTimeZone"] = zone
        return info
    }

    fun getLocalTimezone() : String {

        var zoneId : String

        // ZoneId needs API 26, so older devices fall back to TimeZone; both return an id such as
        // "Europe/Paris".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            zoneId = ZoneId.systemDefault().id
        } else {
            zoneId = TimeZone.getDefault().id
        }

        return zoneId
    }

}
