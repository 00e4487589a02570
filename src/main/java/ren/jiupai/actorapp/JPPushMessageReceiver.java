/*
 * Takes the push SDK's callbacks and forwards each one, with its arguments unchanged, to the
 * plugin held in JPNotificationPushPlugin.instance, which turns them into calls to Dart.
 */
package ren.jiupai.actorapp;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Receives the pushes that the push SDK delivers and hands each to the plugin, which passes it on
 * to Flutter.
 */
public class JPPushMessageReceiver extends MessageReceiver {

    /**
     * Every callback reads the static instance at the moment it fires, so the plugin must already
     * exist; JPApplication.onCreate constructs it, and that runs before any receiver is called.
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        JPNotificationPushPlugin.instance.onNotification(context, title, summary, extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        JPNotificationPushPlugin.instance.onNotificationReceivedInApp(context, title, summary, extraMap, openType, openActivity, openUrl);
    }

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        JPNotificationPushPlugin.instance.onMessage(context, message);
    }

    /**
     * Here extraMap is still the raw JSON string, whereas onNotification gets it already parsed
     * into a map.
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        JPNotificationPushPlugin.instance.onNotificationOpened(context, title, summary, extraMap);
    }

    /**
     * AppTest shows that Dart receives this as onNotificationOpened too.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        JPNotificationPushPlugin.instance.onNotificationClickedWithNoAction(context, title, summary, extraMap);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        JPNotificationPushPlugin.instance.onNotificationRemoved(context, messageId);
    }
}
