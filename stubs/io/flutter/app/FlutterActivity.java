package io.flutter.app;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Stand-in for Flutter's FlutterActivity: an Activity that is a PluginRegistry. It renders nothing;
 * its messenger plays the Dart side of every channel opened on it.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
    private final BinaryMessenger messenger = new BinaryMessenger();

    /** The Dart side of this activity's channels. */
    public BinaryMessenger getMessenger() {
        return messenger;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return () -> messenger;
    }
}
