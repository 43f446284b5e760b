// Stand-in for the Flutter embedding's FlutterEngine (not served): holds the one DartExecutor
// whose messenger carries the platform channels, and the registry of its plug-ins; no Dart VM is
// started.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterEngineConnectionRegistry pluginRegistry =
            new FlutterEngineConnectionRegistry(dartExecutor.getBinaryMessenger());

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterEngineConnectionRegistry getPlugins() {
        return pluginRegistry;
    }

    /** The same registry: it also carries the host activity's attachment and results. */
    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return pluginRegistry;
    }
}
