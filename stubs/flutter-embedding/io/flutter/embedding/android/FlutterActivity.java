// Stand-in for the Flutter embedding's FlutterActivity (not served): a plain Activity that, as the
// real one does while it is created, makes an engine and hands it to configureFlutterEngine.
// No Dart runs here; the engine's messenger is where platform channels are registered and driven.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /** Where the host registers its channels (the real one also registers the plug-ins here). */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** Public here (protected in Flutter), so that a test can reach the engine's messenger. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
