package cn.renvovio.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.NameSetActivity;

import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command, not a test (its name keeps it out of CI's run): the host of the app.
 * `mvn -B -q test -Dtest=AppHost [-Dnickname=NAME] [-DconnectPC]` starts the manifest's launcher
 * activity under Robolectric, launches each activity and service the app starts, plays the user on
 * the first-run screens (the guide's start button, the nickname) and, with -DconnectPC, taps the
 * main screen's Connect PC row and prints the code that screen shows; it loops the main looper
 * until stopped (Ctrl-C), so that the app's web server answers on port 6789.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static void say(String s) {
        System.out.println("[host] " + s);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what a phone on a Wi-Fi network reports: the SD card mounted, Wi-Fi connected, this
        // machine's loopback address as its own
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // (the system keeps its last network-state broadcast sticky, so each screen that listens
        // for it learns the state at once)
        app.sendStickyBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, Steps.onWifi()));

        String nickname = System.getProperty("nickname", "PC");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> top = null;
        Map<String, Service> services = new HashMap<String, Service>();
        boolean serving = false;
        boolean shownCode = false;
        int startId = 0;
        while (true) {
            if (next != null) {
                if (next.getComponent() == null) {
                    // an action intent, resolved as the system would
                    android.content.pm.ActivityInfo info = app.getPackageManager().resolveActivity(next, 0).activityInfo;
                    next.setClassName(info.packageName, info.name);
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                if (top != null && top.get().getClass() == cls && !top.get().isFinishing()) {
                    // as on a device: paused, the new intent, resumed
                    top.pause().newIntent(next).resume();
                } else {
                    if (top != null) {
                        top.pause().stop();
                        if (top.get().isFinishing()) {
                            top.destroy();
                        }
                    }
                    say("screen: " + cls.getSimpleName());
                    top = Robolectric.buildActivity(cls, next).setup();
                    if (top.get() instanceof GuideActivity) {
                        say("guide: pressing its start button");
                        top.get().findViewById(R.id.startButton).performClick();
                    } else if (top.get() instanceof NameSetActivity) {
                        say("name screen: typing the nickname \"" + nickname + "\" (-Dnickname=...) and submitting");
                        ((TextView) top.get().findViewById(R.id.name)).setText(nickname);
                        top.get().findViewById(R.id.submit_btn).performClick();
                    }
                }
            }
            Intent s;
            while ((s = shadowOf(app).getNextStartedService()) != null) {
                String name = s.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    say("service: " + name);
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), s)
                            .create().get());
                }
                services.get(name).onStartCommand(s, 0, ++startId);
            }
            if (!serving) {
                try {
                    new Socket("127.0.0.1", 6789).close();
                    serving = true;
                    say("showing " + top.get().getClass().getSimpleName() + "; the web server answers on http://"
                            + WifiApUtil.getIpAddress2(app) + ":6789/ (the Connect PC address); stop with Ctrl-C");
                    if (System.getProperty("connectPC") != null) {
                        say("main screen: tapping the Connect PC row");
                        top.get().findViewById(R.id.line_connect_pc).performClick();
                    }
                } catch (java.io.IOException e) {
                    // not yet up
                }
            }
            if (!shownCode && top.get() instanceof cn.renvovio.connectPC.ConnectPCActivity) {
                TextView code = (TextView) top.get().findViewById(R.id.tv_connect_pc_code2);
                if (code.getText().length() > 0) {
                    shownCode = true;
                    say("Connect PC shows the address and the code " + code.getText() + " for the welcome page");
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
    }
}
