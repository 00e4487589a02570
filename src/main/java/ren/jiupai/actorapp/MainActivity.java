/*
 * Flutter host activity: after the superclass sets up, it records itself in JPApplication,
 * registers the generated plugins, then connects the push plugin to a registrar so that Flutter
 * can reach its channel.
 */
package ren.jiupai.actorapp;

import android.os.Bundle;
import android.util.Log;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

    private static final String CHANNEL = "ren.jiupai.actorapp/notification_push";
    private static final String TAG = "JP:MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        JPApplication.setMainActivity(this);
        GeneratedPluginRegistrant.registerWith(this);
        PluginRegistry.Registrar registrar = registrarFor("ren.jiupai.actorapp.JPNotificationPushPlugin");
        JPApplication.pushPlugin.registerWith(registrar);
    }

}
