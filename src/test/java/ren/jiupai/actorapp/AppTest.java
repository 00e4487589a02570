/*
 * Runs the app under Robolectric with the stubbed push SDK and Flutter messenger, then checks what
 * Dart receives and what Android records. Before each test MainActivity is built, and its
 * messenger plays Dart: call sends a method from Dart, and push fakes an SDK broadcast. Both then
 * drain the main looper, because the stub push service posts every answer to the main thread and
 * broadcasts are delivered there. After each test the static state is reset, because it outlives
 * the test.
 */
package ren.jiupai.actorapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * callFromDart looks the handler up by this exact name, so it must match the name the plugin
     * opens its channel under.
     */
    private static final String CHANNEL = "ren.jiupai.actorapp/notification_push";

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private BinaryMessenger dart;

    @Before
    public void launchMainActivity() {
        // setup() takes the activity through create, start and resume, so the channel is open on
        // this messenger and JPApplication.mainActivity is set before any test body runs.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getMessenger();
    }

    @After
    public void forgetStaticState() {
        // Statics survive from test to test, so the plugin cache and the recorded activity are
        // reset here to keep one test's events out of the next.
        JPNotificationPushPlugin.notificationCache.clear();
        JPApplication.mainActivity = null;
    }

    private BinaryMessenger.Reply call(String method, Object arguments) {
        BinaryMessenger.Reply reply = dart.callFromDart(CHANNEL, method, arguments);
        // The stub service answers bindAccount and the others through a main-thread post, so
        // without this idle the Reply's kind would still be null when it is returned.
        shadowOf(getMainLooper()).idle();
        return reply;
    }

    private List<String> methodsDartGot() {
        List<String> methods = new ArrayList<>();
        for (MethodCall call : dart.sentToDart) {
            methods.add(call.method);
        }
        return methods;
    }

    private Map<?, ?> lastArguments() {
        // Throws if Dart has received nothing yet, because the index would be -1.
        return (Map<?, ?>) dart.sentToDart.get(dart.sentToDart.size() - 1).arguments;
    }

    @Test
    public void appStartCreatesChannelsStartsPushAndQueuesRegistration() {
        NotificationChannel user = notificationManager.getNotificationChannel("user");
        assertEquals("重要信息", user.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, user.getImportance());
        assertTrue(user.shouldShowLights() && user.shouldVibrate());
        assertEquals("剧组最新资讯", notificationManager.getNotificationChannel("crew").getDescription());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notificationManager.getNotificationChannel("system").getImportance());
        // Each vendor stub records the object it was given, so assertSame proves that registration
        // used this Application.
        assertSame(app, MiPushRegister.registered);
        assertSame(app, HuaWeiRegister.registered);
        assertSame(app, OppoRegister.registered);

        // Nothing reaches Dart before setup; only after it do onInitCloudChannel and
        // onRegisterSuccess arrive, in that order.
        call("setup", null);
        CloudPushService service = PushServiceFactory.getCloudPushService();
        assertEquals(List.of("onInitCloudChannel", "onRegisterSuccess"), methodsDartGot());
        // The stub makes new random ids on each register, so the expected values are read back
        // from the service rather than written out.
        assertEquals(Map.of("deviceId", service.getDeviceId(), "UTDeviceId", service.getUTDeviceId()), lastArguments());
    }

    @Test
    public void mainActivityIsRecordedAndOpensTheChannel() {
        assertSame(dart, JPApplication.mainActivity.getMessenger());
        assertEquals("success", call("setup", null).kind);
    }

    @Test
    public void setupSendsQueuedEventsInOrderOnce() {
        push("removed", "messageId", "m1");
        // The first removal happens before setup, so it is held back and Dart's list stays empty.
        assertTrue(dart.sentToDart.isEmpty());
        call("setup", null);
        push("removed", "messageId", "m2");
        // A second setup must not replay what was already sent: the expected list holds the two
        // setup events and each removal once, four entries in all.
        assertEquals("success", call("setup", null).kind);
        assertEquals(List.of("onInitCloudChannel", "onRegisterSuccess", "onNotificationRemoved", "onNotificationRemoved"),
                methodsDartGot());
        assertEquals("m2", lastArguments().get("messageId"));
    }

    @Test
    public void bindAccountNeedsAnAccount() {
        CloudPushService service = PushServiceFactory.getCloudPushService();
        assertEquals("success", call("bindAccount", Map.of("account", "actor42")).kind);
        assertEquals("actor42", service.getAccount());

        BinaryMessenger.Reply empty = call("bindAccount", Map.of("account", ""));
        assertEquals("error", empty.kind);
        assertEquals("ACCOUNT_EMPTY", empty.code);
        // A missing account key fails too, and neither failure replaces the account bound before.
        assertEquals("error", call("bindAccount", Map.of()).kind);
        assertEquals("actor42", service.getAccount());
    }

    @Test
    public void unbindAccountForgetsTheAccount() {
        call("bindAccount", Map.of("account", "actor42"));
        assertEquals("success", call("unbindAccount", null).kind);
        assertNull(PushServiceFactory.getCloudPushService().getAccount());
    }

    @Test
    public void turnPushOffAndOn() {
        CloudPushService service = PushServiceFactory.getCloudPushService();
        assertEquals("success", call("turnOffPush", null).kind);
        // The stub service starts with the channel on, so turning it off first shows both changes.
        assertTrue(!service.isPushChannelOn());
        assertEquals("success", call("turnOnPush", null).kind);
        assertTrue(service.isPushChannelOn());
    }

    @Test
    public void localNotificationGoesToItsChannelWithItsOwnId() {
        // The notification_channel extra picks the channel; the second notification has none and
        // lands on user.
        call("sendLocalNotification", Map.of("title", "T1", "summary", "S1", "extra", Map.of("notification_channel", "crew")));
        call("sendLocalNotification", Map.of("title", "T2", "summary", "S2", "extra", Map.of("role", "lead")));

        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("crew", posted.get(0).getChannelId());
        assertEquals("user", posted.get(1).getChannelId());
        assertEquals(R.mipmap.app_icon, posted.get(1).getSmallIcon().getResId());
        Intent tap = shadowOf(posted.get(1).contentIntent).getSavedIntent();
        assertEquals(JPLocalNotificationReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals("T2", tap.getStringExtra("title"));
        assertEquals("S2", tap.getStringExtra("summary"));
        assertEquals("{\"role\":\"lead\"}", tap.getStringExtra("extraMap"));
        // Ids come one after another: if the first notification got n, the second carries n + 1 in
        // its tap intent.
        int first = shadowOf(posted.get(0).contentIntent).getSavedIntent().getIntExtra("notificationId", 0);
        assertEquals(first + 1, tap.getIntExtra("notificationId", 0));
    }

    @Test
    public void tappingALocalNotificationReachesDart() throws Exception {
        call("setup", null);
        call("sendLocalNotification", Map.of("title", "T", "summary", "S", "extra", Map.of("role", "lead")));
        // Sending the content intent delivers the broadcast to JPLocalNotificationReceiver, and
        // the idle below runs it.
        shadowOf(notificationManager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(getMainLooper()).idle();

        // Index 2 comes right after the two events that setup sent; the receiver also cancels the
        // notification by its id, which empties the list.
        assertEquals("onNotificationOpened", methodsDartGot().get(2));
        assertEquals(Map.of("title", "T", "summary", "S", "extra", "{\"role\":\"lead\"}"), lastArguments());
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void badgeNumberShowsOnTheLauncherIcon() {
        assertEquals("success", call("setAppIconBadgeNumber", Map.of("number", 7)).kind);
        // get(0) takes the first broadcast the app sent in this test, which is the badge
        // broadcast.
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(7, badge.getIntExtra("badge_count", 0));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
        assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // Any method the plugin does not handle gets notImplemented.
        assertEquals("notImplemented", call("getTags", null).kind);
    }

    private void push(String type, String... extras) {
        // setPackage keeps the broadcast inside this app; the extras come as key, value pairs, so
        // an odd count throws.
        Intent intent = new Intent(MessageReceiver.RECEIVE).setPackage(app.getPackageName()).putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pushesFromTheSdkReachDartBeforeAndAfterSetup() {
        push("notification", "title", "T", "summary", "S", "extraMap", "{\"role\":\"lead\"}");
        push("receivedInApp", "title", "T", "summary", "S", "openUrl", "https://jiupai.ren");
        push("message", "messageId", "m1", "title", "T", "content", "C");
        call("setup", null);
        push("opened", "title", "T", "summary", "S", "extraMap", "{}");
        // A click with no action reaches Dart as onNotificationOpened, just as an opened
        // notification does.
        push("clickedWithNoAction", "title", "T", "summary", "S", "extraMap", "{}");
        push("removed", "messageId", "m1");

        assertEquals(List.of("onInitCloudChannel", "onRegisterSuccess", "onNotification", "onNotificationReceivedInApp",
                "onMessage", "onNotificationOpened", "onNotificationOpened", "onNotificationRemoved"), methodsDartGot());
        // Index 2 is onNotification, whose extra arrives as a map parsed from the JSON, unlike the
        // string that opened events carry.
        assertEquals(Map.of("role", "lead"), ((Map<?, ?>) dart.sentToDart.get(2).arguments).get("extra"));
        assertEquals("https://jiupai.ren", ((Map<?, ?>) dart.sentToDart.get(3).arguments).get("openUrl"));
        assertEquals("C", ((Map<?, ?>) dart.sentToDart.get(4).arguments).get("content"));
    }

    @Test
    public void tappingAVendorNotificationReachesDartAndStartsMain() {
        call("setup", null);
        // With no main activity recorded, the popup has to start MainActivity itself.
        JPApplication.mainActivity = null;
        Intent intent = new Intent(app, JPPushPopupActivity.class)
                .putExtra("title", "T").putExtra("summary", "S").putExtra("role", "lead");
        JPPushPopupActivity popup = Robolectric.buildActivity(JPPushPopupActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals(Map.of("title", "T", "summary", "S", "extra", "{\"role\":\"lead\"}"), lastArguments());
        assertTrue(popup.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
