/*
 * Sends the launcher badge broadcast carrying the count, the app's package name and the class of
 * its launch activity, so a launcher that listens for that action can draw the count on the app
 * icon.
 */
package ren.jiupai.actorapp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Shows a count on the app's launcher icon through the launcher badge broadcast.
 */
public final class AppShortCutUtil {
    private static final String TAG = "JP:AppShortCutUtil";

    public static void setCount(int count, Context context) {
        Log.d(TAG, "setCount: " + count);
        String packageName = context.getPackageName();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        // The launch intent's component names the activity the icon starts; AppTest expects
        // MainActivity here.
        intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
