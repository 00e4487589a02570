package ren.jiupai.actorapp;

import android.app.Application;
import android.util.Log;

/**
 * Builds the push plugin when the app starts, creates its notification channels and starts the
 * push service, and records the main activity for the plugin, the popup activity and the
 * receivers.
 */
public class JPApplication extends Application {
    private static final String TAG = "JP:Application";

    public static JPApplication instance;
    public static MainActivity mainActivity;
    public static JPNotificationPushPlugin pushPlugin;

    public static void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        instance = this;
        pushPlugin = new JPNotificationPushPlugin(this);
        pushPlugin.initNotificationChannels();
        pushPlugin.initCloudChannel();
    }
}
