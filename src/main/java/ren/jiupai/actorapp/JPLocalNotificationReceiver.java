package ren.jiupai.actorapp;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the tap on a local notification that sendLocalNotification posted, hands it to the
 * plugin, removes that notification and starts MainActivity if none exists.
 */
public class JPLocalNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "JP:LocalNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        JPNotificationPushPlugin.instance.onNotificationOpened(
                context,
                intent.getStringExtra("title"),
                intent.getStringExtra("summary"),
                intent.getStringExtra("extraMap")
        );
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(intent.getIntExtra("notificationId", 0));
        if (JPApplication.mainActivity == null) {
            Intent main = new Intent(context, MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(main);
        }
    }
}
