/*
 * Activity the push SDK opens when the user taps a system notification. It packs the title, the
 * content and the extras (as JSON text) into a map and posts it to its handler. The handler
 * forwards the map to the plugin as onNotificationOpened, closes the activity, and launches
 * MainActivity when none has been recorded.
 */
package ren.jiupai.actorapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JPPushPopupActivity extends AndroidPopupActivity {
    final String TAG = "JP:PushPopupActivity";
    final int MSG_OPEN_NOTICE = 1;

    /**
     * Created without a Looper argument, so it uses the looper of the creating thread, and
     * handling is deferred until after onSysNoticeOpened returns.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_OPEN_NOTICE) {
                Log.d(TAG, "打开离线通知");
                Map<String, String> data = (Map<String, String>) msg.obj;
                JPNotificationPushPlugin.instance.onNotificationOpened(
                        JPApplication.instance,
                        data.get("title"),
                        data.get("content"),
                        data.get("extraMap")
                );
                // The activity only relays the tap, so it finishes before any MainActivity launch.
                finish();
                // mainActivity is recorded by MainActivity.onCreate; a null value means no
                // MainActivity has been created in this process, so one is started with NEW_TASK
                // from the application context.
                if (JPApplication.mainActivity == null) {
                    Log.d(TAG, "正在启动MainActivity...");
                    Intent intent = new Intent(JPApplication.instance, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    JPApplication.instance.startActivity(intent);
                }
            } else {
                Log.d(TAG, "Unknown message" + msg.what);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extras) {
        Log.d(TAG, "onSysNoticeOpened - title: " + title + ", content: " + content + ", extraMap: " + extras);
        Map<String, String> message = new HashMap<>();
        message.put("title", title);
        message.put("content", content);
        // Extras become JSON text, the string form the plugin forwards as "extra".
        message.put("extraMap", new JSONObject(extras).toString());
        Message msg = mHandler.obtainMessage(MSG_OPEN_NOTICE, message);
        mHandler.sendMessage(msg);
    }

}
