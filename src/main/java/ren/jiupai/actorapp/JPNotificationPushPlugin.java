/*
 * Bridges the cloud push SDK and Android notifications to Flutter over one method channel. Events
 * from the SDK, the registration callbacks and JPPushPopupActivity become maps that go through
 * notify. notify queues them in a static list until Flutter calls setup. setup sets the ready flag
 * and replays the queue in order. Calls from Flutter arrive in onMethodCall, which routes each one
 * to a handler. A handler either wraps an SDK call and answers the Result from its callback, or
 * posts a local notification. The constructor publishes itself in the static instance field, and
 * the SDK callbacks and the popup activity reach the plugin through it.
 */
package ren.jiupai.actorapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ren.jiupai.actorapp.util.JsonUtils;

public class JPNotificationPushPlugin implements MethodChannel.MethodCallHandler {
    private static final String TAG = "JP:PushPlugin";

    /**
     * Set by the constructor; the register callbacks and JPPushPopupActivity send events through
     * this field, so the most recently constructed plugin receives them.
     */
    public static JPNotificationPushPlugin instance;

    private PluginRegistry.Registrar mRegistrar;
    private CloudPushService mPushService;
    private MethodChannel mChannel;
    /**
     * Only setup sets this, and nothing resets it. While it is false, notify queues instead of
     * touching mChannel, so events may arrive before registerWith has created the channel.
     */
    private boolean flutterIsReady = false;
    /**
     * Static queue of maps with "method" and "arguments" keys, shared by every instance and
     * replayed in insertion order by scheduleCache.
     */
    static List<Map<String,Object>> notificationCache = new ArrayList<>();
    /**
     * Used as both the notification id and the PendingIntent request code; it starts at 1 and
     * rises by one after each local notification.
     */
    private static int notificationId = 1;
    /**
     * Filled by createNotificationChannel on Android O and later, otherwise lazily by
     * sendLocalNotification.
     */
    NotificationManager mNotificationManager;
    private JPApplication mApplication;

    public JPNotificationPushPlugin(JPApplication application) {
        mApplication = application;
        instance = this;
    }

    /**
     * The ids matter: sendLocalNotification picks a channel by id from the "notification_channel"
     * extra and falls back to "user", the only high-importance channel here. Below Android O each
     * call does nothing.
     */
    public void initNotificationChannels() {
        createNotificationChannel("user", "重要信息", "一切与我相关的信息，包括但不限于：我的简历、投递、评论、反馈......", NotificationManager.IMPORTANCE_HIGH);
        createNotificationChannel("crew", "剧组信息", "剧组最新资讯", NotificationManager.IMPORTANCE_DEFAULT);
        createNotificationChannel("system", "系统通知", "网站运营", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Initializes the SDK against the application, registers the device, then registers the vendor
     * channels. The registration outcome reaches Flutter asynchronously as onRegisterSuccess or
     * onRegisterFailed.
     */
    public void initCloudChannel() {
        Log.d(TAG, "initCloudChannel");

        // 阿里云推送服务初始化
        PushServiceFactory.init(mApplication);
        // mPushService is assigned only here, so bindAccount, unbindAccount, turnOnPush and
        // turnOffPush depend on this method having run first.
        mPushService = PushServiceFactory.getCloudPushService();

        mPushService.register(mApplication, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "Push service register success");
                Map<String, Object> arguments = new HashMap<>();
                arguments.put("deviceId", mPushService.getDeviceId());
                arguments.put("UTDeviceId", mPushService.getUTDeviceId());
                // Sent through the static instance rather than this; it is the same object unless
                // another plugin has been constructed since.
                instance.notify("onRegisterSuccess", arguments);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                Map<String, Object> arguments = new HashMap<>();
                arguments.put("errorCode", errorCode);
                arguments.put("errorMessage", errorMessage);
                instance.notify("onRegisterFailed", arguments);
            }
        });

        // 小米推送注册
        MiPushRegister.register(mApplication, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 华为推送注册
        HuaWeiRegister.register(mApplication);
        // OPPO推送注册
        OppoRegister.register(mApplication, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");

        // Passes null arguments, so Flutter receives this event with no payload.
        notify("onInitCloudChannel", null);
    }

    /**
     * Creates the channel on the registrar's messenger, with the same name as MainActivity's
     * CHANNEL constant, and makes the static instance its handler. Queued events stay queued until
     * Flutter calls setup over this channel.
     */
    public void registerWith(PluginRegistry.Registrar registrar) {
        mRegistrar = registrar;

        mChannel = new MethodChannel(registrar.messenger(), "ren.jiupai.actorapp/notification_push");
        mChannel.setMethodCallHandler(instance);

        Log.d(TAG, "channel registered: ren.jiupai.actorapp/notification_push");
    }

    // 调用通知，Flutter 未就绪时先缓存
    private void notify(String method, Object arguments) {
        if (flutterIsReady) {
            mChannel.invokeMethod(method, arguments);
            Log.i(TAG, "notify sent: method = " + method);
        } else {
            Log.d(TAG, "notify: method = " + method);
            Map<String, Object> notificationData = new HashMap<>();
            notificationData.put("method", method);
            notificationData.put("arguments", arguments);
            notificationCache.add(notificationData);
            Log.d(TAG, "notify cached: method = " + method);
        }
    }

    /**
     * Each channel gets red lights, vibration with a fixed pattern and public lockscreen
     * visibility. Below Android O nothing happens, which leaves mNotificationManager null.
     */
    private void createNotificationChannel(String channelId, String channelName, String description, int importance)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            mNotificationManager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);//描述
            channel.enableLights(true);//led
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);//vibration
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});

            mNotificationManager.createNotificationChannel(channel);
        }
    }

    // 处理通知，前台接收
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.d(TAG, "onNotification: title = " + title + ", summary = " + summary + ", extraMap = " + extraMap);
        // 通知展示
        Map<String, Object> message = new HashMap<>();
        message.put("title", title);
        message.put("summary", summary);
        message.put("extra", extraMap);
        notify("onNotification", message);
    }

    // 处理通知，前台接收
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.d(TAG, "onNotificationReceivedInApp: title = " + title + ", summary = " + summary + ", extraMap = " + extraMap + ", openUrl=" + openUrl);
        // 通知展示
        Map<String, Object> message = new HashMap<>();
        message.put("title", title);
        message.put("summary", summary);
        message.put("extra", extraMap);
        message.put("openType", openType);
        message.put("openActivity", openActivity);
        message.put("openUrl", openUrl);
        notify("onNotificationReceivedInApp", message);
    }

    // 处理消息
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.d(TAG, "onMessage");
        Map<String, Object> message = new HashMap<>();
        message.put("messageId", cPushMessage.getMessageId());
        message.put("appId", cPushMessage.getAppId());
        message.put("title", cPushMessage.getTitle());
        message.put("content", cPushMessage.getContent());
        message.put("traceInfo", cPushMessage.getTraceInfo());
        notify("onMessage", message);
    }

    // 处理通知，后台接收，点击打开
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d(TAG, "onNotification: title = " + title + ", summary = " + summary + ", extraMap = " + extraMap);
        Map<String, Object> message = new HashMap<>();
        message.put("title", title);
        message.put("summary", summary);
        message.put("extra", extraMap);
        notify("onNotificationOpened", message);
    }

    // 处理通知，后台接收，通知被移除
    public void onNotificationRemoved(Context context, String messageId) {
        Log.d(TAG, "onNotificationRemoved");
        Map<String, Object> message = new HashMap<>();
        message.put("messageId", messageId);
        notify("onNotificationRemoved", message);
    }

    /**
     * Reported under the method name onNotificationOpened, so on the Flutter side a click with no
     * action looks the same as an ordinary open.
     */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.d(TAG, "onNotificationClickedWithNoAction");
        Map<String, Object> message = new HashMap<>();
        message.put("title", title);
        message.put("summary", summary);
        message.put("extra", extraMap);
        notify("onNotificationOpened", message);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "onMethodCall:method=" + call.method);
        if (call.method.equals("setup")) {
            setup(call, result);
        } else if (call.method.equals("bindAccount")) {
            bindAccount(call, result);
        } else if (call.method.equals("unbindAccount")) {
            unbindAccount(call, result);
        } else if (call.method.equals("turnOnPush")) {
            turnOnPush(call, result);
        } else if (call.method.equals("turnOffPush")) {
            turnOffPush(call, result);
        } else if (call.method.equals("sendLocalNotification")) {
            sendLocalNotification(call, result);
        } else if (call.method.equals("setAppIconBadgeNumber")) {
            setAppIconBadgeNumber(call, result);
        } else {
            result.notImplemented();
        }
    }

    // 初始化推送插件
    private void setup(MethodCall call, MethodChannel.Result result) {
        Log.d(TAG, "setup");
        flutterIsReady = true;
        scheduleCache();
        result.success(null);
    }

    // 发送并清除推送通知缓存
    private void scheduleCache() {
        if (!flutterIsReady || notificationCache.size() == 0)
            return;

        Log.d(TAG, "scheduleCache");
        for (Map<String,Object> cached : notificationCache) {
            String method = (String) cached.get("method");
            Object arguments = cached.get("arguments");
            notify(method, arguments);
        }
        // Cleared only after the loop, so replayed events are not sent a second time by a later
        // setup.
        notificationCache.clear();
    }

    // 绑定账号
    private void bindAccount(MethodCall call, final MethodChannel.Result result) {
        String account = call.argument("account");
        mPushService.bindAccount(account,
            new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "bind account " + account + " success\n");
                    result.success(null);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "bind account " + account + " failed.errorCode: " + errorCode +
                            ", errorMsg:" + errorMessage);
                    result.error(errorCode, errorMessage, null);
                }
            });
    }

    // 解绑账号
    private void unbindAccount(MethodCall call, final MethodChannel.Result result) {
        mPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "unbind account success\n");
                result.success(null);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "unbind account failed.errorCode: " + errorCode +
                        ", errorMsg:" + errorMessage + "\n");
                result.error(errorCode, errorMessage, null);
            }
        });
    }

    // 开启通道
    private void turnOnPush(MethodCall call, final MethodChannel.Result result) {
        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "turn on push channel success\n");
                result.success(null);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "turn on push channel failed.errorCode: " + errorCode +
                        ", errorMsg:" + errorMessage + "\n");
                result.error(errorCode, errorMessage, null);
            }
        });
    }

    // 关闭通道
    private void turnOffPush(MethodCall call, final MethodChannel.Result result) {
        mPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "turn off push channel success\n");
                result.success(null);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "turn off push channel failed.errorCode: " + errorCode +
                        ", errorMsg:" + errorMessage + "\n");
                result.error(errorCode, errorMessage, null);
            }
        });
    }

    // 设置 app 图标计数
    private void setAppIconBadgeNumber(MethodCall call, MethodChannel.Result result) {
        int number = call.argument("number");
        Log.d(TAG, "setAppIconBadgeNumber, number = " + number);
        AppShortCutUtil.setCount(number, JPApplication.mainActivity);
        result.success(null);
    }

    // 发送本地通知
    private void sendLocalNotification(MethodCall call, final MethodChannel.Result result) {
        Log.d(TAG, "sendLocalNotification");
        String title = call.argument("title");
        String summary = call.argument("summary");
        Map<String, String> extraMap = call.argument("extra");

        Intent intent = new Intent(mApplication, JPLocalNotificationReceiver.class);
        intent.setAction("ren.jiupai.push.action.NOTIFICATION_OPENED");
        intent.putExtra("title", title);
        intent.putExtra("summary", summary);
        // Serialized to a JSON string, the same form of extras that onNotificationOpened forwards.
        intent.putExtra("extraMap", JsonUtils.toJson(extraMap));
        intent.putExtra("notificationId", notificationId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mApplication, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String channel = extraMap.get("notification_channel");
        // A missing "notification_channel" key falls back to the high-importance "user" channel.
        if (channel == null) channel = "user";
        // Auto-cancel removes the notification when it is tapped; DEFAULT_ALL applies the default
        // sound, vibration and lights.
        Notification notification = new NotificationCompat.Builder(mApplication, channel)
            .setContentTitle(title)
            .setSmallIcon(R.mipmap.app_icon)
            .setContentText(summary)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build();

        // 低于 Android O 时不会创建通知渠道，需要在此获取 NotificationManager
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.notify(notificationId, notification);

        // Incremented only after posting. Because the counter is static, it keeps counting across
        // plugin instances but starts again at 1 in a new process.
        notificationId++;

        result.success(null);
    }

}
