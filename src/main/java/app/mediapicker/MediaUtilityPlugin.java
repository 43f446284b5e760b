package app.mediapicker;

import android.app.Activity;
import android.content.Context;

public class MediaUtilityPlugin implements  vj.a_2, dk.i_2.c_2, wj.a_2 {
    // The MethodChannel that handles the communication between Flutter and native Android
    public dk.i_2 channel;
    public Context context;
    public vj.a_2.b_2 pluginBinding;

    public Activity activity;
    public wj.c_2 activityBinding;
    public PickerDelegate handler;

    /**
     * Reads this.context, so it must run after context is assigned.
     */
    public final PickerDelegate createHandler(Activity activity) {
        return new PickerDelegate(activity, context);
    }

    public final void setup(
            final Context context,
            final dk.b_2 messenger,
            final Activity activity,
            final dk.n_2 textureRegistry,
            final wj.c_2 activityBinding
    ) {
        this.context = context;
        this.activity = activity;
        this.activityBinding = activityBinding;
        // Must follow the context assignment above, because createHandler passes this.context on.
        this.handler = createHandler(activity);

        channel = new dk.i_2(messenger, "media_utility");
        channel.e(this);
        // teardown hands this same instance to activityBinding.d, so handler must not be replaced
        // between setup and teardown.
        this.activityBinding.b(handler);
        this.activityBinding.c(handler);

        // The flavor is static and is re-resolved on every activity attach.
        initFlavor();
    }

    // Resolves the static flavor from the package name
    public final void initFlavor() {
        new PackageFlavor(context);
    }

    public final void teardown() {
        // Runs before handler is nulled, since the call needs the instance registered in setup.
        activityBinding.d(handler);
        activityBinding = null;
        handler = null;
        channel.e(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(wj.c_2 activityPluginBinding) {
        // Needs pluginBinding from onAttachedToEngine. The application context, not the activity,
        // is stored for paths and the handler. The texture registry is passed as null and setup
        // does not read it.
        activity = activityPluginBinding.getActivity();

        setup(
                activity.getApplicationContext(),
                pluginBinding.b(),
                activity,
                null,
                activityPluginBinding
        );
    }

    @Override
    public void onAttachedToEngine(vj.a_2.b_2 binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        teardown();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change gets a full teardown. Reattach then runs setup again, creating a
        // new channel and handler.
        onDetachedFromActivity();
    }

    @Override
    public void onDetachedFromEngine(vj.a_2.b_2 binding) {
        pluginBinding = null;
    }

    @Override
    public void onMethodCall(dk.h_2 call, final dk.i_2.d_2 result) {
        // Verify that we have a valid activity
        if (activity == null) {
            // Callers can match the "no_activity" error code.
            result.error("no_activity", "For Picker functionality requires a foreground activity.", null);

            return;
        }

        String method = call.a;
        String path;
        switch (method) {
            case "captureImage":
                // Capture methods first build a fresh target path with an extension under the
                // app's files directory, then pass it to the handler.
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
                String openType = call.a("url");
                this.handler.handleCanOpen(call, result, openType);

                break;
            case "previewImage":
                String imagePath = call.a("url");
                this.handler.handleLaunchAppInStore(call, result, imagePath);

                break;
            case "previewVideo":
                String videoPath = call.a("url");
                this.handler.handleLaunchAppFallback(call, result, videoPath);

                break;
            case "previewAudio":
                String audioPath = call.a("url");
                this.handler.handleLaunchAppByPackage(call, result, audioPath);

                break;
            case "previewDocument":
                String documentPath = call.a("url");
                this.handler.handleLaunchAppFromPath(call, result, documentPath);

                break;
            case "appSettings":
                this.handler.handleOpenSettings(call, result);

                break;
            case "saveMedia":
                String fileType = call.a("url");
                String title = call.a("title");
                // handleShareFile takes the title before the "url" value.
                this.handler.handleShareFile(call, result, title, fileType);

                break;
            case "getMimeType":
                String filePath = call.a("filePath");
                this.handler.handleResolveUri(call, result, filePath);

                break;
            default:
                // Unknown method names are answered with notImplemented.
                result.notImplemented();

                break;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(wj.c_2 binding) {
        onAttachedToActivity(binding);
    }
}
