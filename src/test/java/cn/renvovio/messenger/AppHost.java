package cn.renvovio.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.NameSetActivity;

import java.net.InetAddress;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start command, not a test (its name keeps it out of CI's run): the host of the app.
 * `mvn -B -q test -Dtest=AppHost [-Dnickname=NAME]` starts the manifest's launcher activity under
 * Robolectric, launches each activity and service the app starts, plays the user on the first-run
 * screens (the guide's start button, the nickname), and loops the main looper until stopped
 * (Ctrl-C), so that the app's web server answers on port 6789.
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
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        String nickname = System.getProperty("nickname", "PC");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> top = null;
        Map<String, Service> services = new HashMap<String, Service>();
        boolean serving = false;
        int startId = 0;
        while (true) {
            if (next != null) {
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
                } catch (java.io.IOException e) {
                    // not yet up
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
    }
}
