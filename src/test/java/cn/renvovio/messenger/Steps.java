package cn.renvovio.messenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.priredor.IJettyService;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The steps the tests share: the start, the app's web server on 127.0.0.1:6789, the host's Wi-Fi. */
public class Steps {

    // the next screen an activity starts, letting its handlers run (the splash waits on a thread)
    public static Intent next(Activity a) throws InterruptedException {
        Intent i = null;
        for (int k = 0; k < 100 && (i = shadowOf(a).getNextStartedActivity()) == null; k++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return i;
    }

    // the splash with the SD card mounted: it prepares the web server's home, then opens the guide
    public static Intent splash() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    // the way a user with a nickname comes to the main screen: splash, guide, main screen
    public static ActivityController<ConnectFriendFragmentActivity> mainScreen() throws InterruptedException {
        AppPrefs.saveNickname(RuntimeEnvironment.getApplication(), "Tom");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, splash()).setup().get();
        guide.findViewById(R.id.startButton).performClick();
        return Robolectric.buildActivity(ConnectFriendFragmentActivity.class, next(guide)).setup();
    }

    // the app's web server, once it answers
    public static IJettyService server(Intent start) throws Exception {
        IJettyService jetty = Robolectric.buildService(IJettyService.class, start).create().startCommand(0, 1).get();
        get("/");
        return jetty;
    }

    // the server stops on a thread of its own: wait until the port is free for the next test
    public static void stop(IJettyService jetty) throws Exception {
        jetty.onDestroy();
        for (int k = 0; k < 100; k++) {
            try {
                new Socket("127.0.0.1", 6789).close();
                Thread.sleep(100);
            } catch (IOException e) {
                return;
            }
        }
    }

    public static HttpURLConnection connect(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6789" + path).openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(20000);
        return c;
    }

    // the server's answer to a GET, waiting while it starts
    public static byte[] bytes(String path) throws Exception {
        for (int k = 0; ; k++) {
            try {
                return IOUtils.toByteArray(connect(path));
            } catch (IOException e) {
                if (k > 100) {
                    throw e;
                }
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        }
    }

    public static String get(String path) throws Exception {
        return new String(bytes(path), "utf-8").trim();
    }

    // the phone on the host's Wi-Fi, with this machine's loopback address as its own
    public static NetworkInfo onWifi() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        return wifi;
    }

    // a friend at 127.0.0.1 online, as the waiter servlets report it to the main screen
    public static void friendOnline(ConnectFriendFragmentActivity main) throws Exception {
        main.sendBroadcast(new Intent("cn.renvovio.action.RECEIVE_FRIENDS_INFO").putExtra("CurrentIpList",
                "[{\"imei\":\"friend\",\"nickname\":\"Ann\",\"ip\":\"127.0.0.1\"}]"));
        waitFor(() -> main.onlineFriends.size() == 1);
    }

    public static void idle() throws InterruptedException {
        for (int k = 0; k < 10; k++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int k = 0; k < 200 && !done.call(); k++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    public static File file(File dir, String name, byte[] content) throws IOException {
        File f = new File(dir, name);
        FileUtils.writeByteArrayToFile(f, content);
        return f;
    }

    // the first view under v that matches
    public static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View found = find(((ViewGroup) v).getChildAt(k), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the first view of the latest dialog (an action sheet) that matches, or that reads text
    public static View inSheet(Predicate<View> match) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), match);
    }

    public static View inSheet(String text) {
        return inSheet(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
