/*
 * A Flutter plugin that opens the "media_utility" method channel and routes each call to a
 * PickerDelegate. onAttachedToActivity reads the messenger from the engine binding stored by
 * onAttachedToEngine, so the engine attach must come first. Attaching runs setup, which creates
 * the delegate, opens the channel and registers the delegate for activity and permission results;
 * detaching runs teardown to undo it. Config-change detach and reattach go through the same path,
 * so the delegate and channel are rebuilt each time.
 */
package app.mediapicker;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

public class MediaUtilityPlugin implements  FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    // The MethodChannel that handles the communication between Flutter and native Android
    public MethodChannel channel;
    public Context context;
    public FlutterPluginBinding pluginBinding;

    public Activity activity;
    public ActivityPluginBinding activityBinding;
    public PickerDelegate handler;

    /**
     * Reads the context field, so it must run after context is assigned, as setup does.
     */
    public final PickerDelegate createHandler(Activity activity) {
        return new PickerDelegate(activity, context);
    }

    public final void setup(
            final Context context,
            final BinaryMessenger messenger,
            final Activity activity,
            final TextureRegistry textureRegistry,
            final ActivityPluginBinding activityBinding
    ) {
        this.context = context;
        this.activity = activity;
        this.activityBinding = activityBinding;
        // Created before the channel is given this as handler, so incoming calls find a handler in
        // place.
        this.handler = createHandler(activity);

        channel = new MethodChannel(messenger, "media_utility");
        channel.setMethodCallHandler(this);
        // teardown hands this same instance to activityBinding.removeActivityResultListener, so
        // handler must not be replaced between setup and teardown.
        this.activityBinding.addActivityResultListener(handler);
        this.activityBinding.addRequestPermissionsResultListener(handler);

        // Runs last because it relies on the context field set at the top of setup.
        initFlavor();
    }

    // Resolves the static flavor from the package name
    public final void initFlavor() {
        // The instance is discarded; its constructor stores the result in the static
        // PackageFlavor.flavor.
        new PackageFlavor(context);
    }

    /**
     * Listeners are removed using handler and activityBinding before both are nulled, so that
     * order must stay.
     */
    public final void teardown() {
        activityBinding.removeActivityResultListener(handler);
        activityBinding.removeRequestPermissionsResultListener(handler);
        activityBinding = null;
        handler = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        activity = activityPluginBinding.getActivity();

        // The application context goes to file and URI work, while the activity is kept for the
        // delegate; no texture registry is passed, and setup does not use it.
        setup(
                activity.getApplicationContext(),
                pluginBinding.getBinaryMessenger(),
                activity,
                null,
                activityPluginBinding
        );
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        teardown();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only drops the engine binding; the channel itself is released in teardown on activity
        // detach.
        pluginBinding = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Verify that we have a valid activity
        if (activity == null) {
            result.error("no_activity", "For Picker functionality requires a foreground activity.", null);

            return;
        }

        String method = call.method;
        String path;
        // Channel names differ from delegate method names, e.g. pickImage goes to handlePickFile
        // and previewImage to handleLaunchAppInStore, so keep this mapping in step when renaming
        // either side.
        switch (method) {
            // Each capture case builds the target path, with an extension by type, before the
            // delegate runs and passes it along.
            case "captureImage":
                path = MediaIntents.createCaptureFilePath(context, "image");
                this.handler.handlePickImage(call, result, path);

                break;
            case "pickImage":
                this.handler.handlePickFile(call, result);

                break;
            case "captureVideo":
                path = MediaIntents.createCaptureFilePath(context, "video");
                this.handler.handlePickVideo(call, result, path);

                break;
            case "recordAudio":
                path = MediaIntents.createCaptureFilePath(context, "audio");
                this.handler.handlePickAudio(call, result, path);

                break;
            case "pickFile":
                this.handler.handlePickDirectory(call, result);
                break;
            case "getIsFileSupported":
                // MethodCall.argument returns null when the key is absent, and the value is passed
                // on unchanged.
                String openType = call.argument("url");
                this.handler.handleCanOpen(call, result, openType);

                break;
            case "previewImage":
                String imagePath = call.argument("url");
                this.handler.handleLaunchAppInStore(call, result, imagePath);

                break;
            case "previewVideo":
                String videoPath = call.argument("url");
                this.handler.handleLaunchAppFallback(call, result, videoPath);

                break;
            case "previewAudio":
                String audioPath = call.argument("url");
                this.handler.handleLaunchAppByPackage(call, result, audioPath);

                break;
            case "previewDocument":
                String documentPath = call.argument("url");
                this.handler.handleLaunchAppFromPath(call, result, documentPath);

                break;
            case "appSettings":
                this.handler.handleOpenSettings(call, result);

                break;
            case "saveMedia":
                // The url argument is read as fileType and passed after title.
                String fileType = call.argument("url");
                String title = call.argument("title");
                this.handler.handleShareFile(call, result, title, fileType);

                break;
            case "getMimeType":
                String filePath = call.argument("filePath");
                this.handler.handleResolveUri(call, result, filePath);

                break;
            default:
                result.notImplemented();

                break;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattaching runs a full setup with the new binding.
        onAttachedToActivity(binding);
    }
}
