package ren.jiupai.actorapp;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its manifest, launches MainActivity and plays Dart's part: sends "setup"
 * and prints each method Dart receives with its arguments. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BinaryMessenger dart = Robolectric.buildActivity(MainActivity.class).setup().get().getMessenger();
        dart.callFromDart("ren.jiupai.actorapp/notification_push", "setup", null);
        for (MethodCall call : dart.sentToDart) {
            System.out.println("Dart receives " + call.method + " " + call.arguments);
        }
    }
}
