// Stand-in for the registrant that Flutter's tool generates into the host app (no Flutter tool
// runs here): registers the app's plug-ins on the engine, as FlutterActivity asks it to.
package io.flutter.plugins;

import app.mediapicker.MediaUtilityPlugin;
import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new MediaUtilityPlugin());
    }
}
