package cn.renvovio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.priredor.IJettyService;
import cn.priredor.MediaStoreProvider;
import cn.renvovio.setname.AppPrefs;
import cn.renvovio.setname.NameSetActivity;
import cn.renvovio.setname.NicknameActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The steps the tests and the start (AppHost) share: the phone that hosts the app (its card,
 * storage, media store, running task and screens), the user on the first-run screens, the app's
 * web server on 127.0.0.1:6789, the host's Wi-Fi.
 */
public class Steps {

    public static void say(String s) {
        System.out.println("[host] " + s);
    }

    // what a phone always has: the SD card (a folder of this machine) mounted, with that folder's
    // size and free space, as the primary storage volume, and the media store that indexes it
    public static File phone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, blocks(sd.getTotalSpace()), blocks(sd.getFreeSpace()), blocks(sd.getUsableSpace()));
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolumeBuilder(
                "primary", sd, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return sd;
    }

    private static int blocks(long bytes) {
        return (int) Math.min(bytes / ShadowStatFs.BLOCK_SIZE, Integer.MAX_VALUE);
    }

    // the phone reports the screen on top as its running task
    public static void onTop(Activity a) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    /** What the user does on a screen that shows, or the start on each turn; true ends the run. */
    public interface User {
        boolean on(Activity top, boolean shown) throws Exception;
    }

    /**
     * The phone from the launcher on: its screens in a back stack (a new screen on top; an intent
     * for a singleTask screen that is open, or a singleTop one on top, handed to it; a finished
     * screen taken off, so that the one below shows again), the screen on top as the running task,
     * the services the app starts, the main looper; until the user's step answers true.
     */
    public static void run(User user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
        Map<String, Service> services = new HashMap<String, Service>();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int startId = 1; ; next = shadowOf(app).getNextStartedActivity()) {
            boolean shown = next != null && show(app, screens, next);
            Iterator<ActivityController<? extends Activity>> i = screens.iterator();
            for (boolean top = true; i.hasNext(); top = false) {
                ActivityController<? extends Activity> screen = i.next();
                if (screen.get().isFinishing()) {
                    close(screen, top);
                    i.remove();
                    if (top && !screens.isEmpty()) {
                        say("back to " + screens.peek().get().getClass().getSimpleName());
                        screens.peek().restart().resume();
                        shown = true;
                    }
                    break;
                }
            }
            if (shown && !screens.isEmpty()) {
                onTop(screens.peek().get());
            }
            if (!screens.isEmpty() && user.on(screens.peek().get(), shown)) {
                return;
            }
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; startId++) {
                String name = s.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    say("service: " + name);
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), s)
                            .create().get());
                }
                services.get(name).onStartCommand(s, 0, startId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    // the screen an intent opens, or the open one it goes to; true if a screen shows
    private static boolean show(Application app, Deque<ActivityController<? extends Activity>> screens, Intent next)
            throws Exception {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(next, 0);
        if (resolved == null) {
            say("no app on this phone for " + next);
            return false;
        }
        ActivityInfo info = resolved.activityInfo;
        ActivityController<? extends Activity> open = null;
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().getClass().getName().equals(info.name) && !screen.get().isFinishing()) {
                open = screen;
                break;
            }
        }
        if (open != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && open == screens.peek())) {
            say("to the open " + open.get().getClass().getSimpleName() + ": " + next);
            boolean covered = open != screens.peek();
            for (boolean top = true; screens.peek() != open; top = false) {
                close(screens.pop(), top);
            }
            (covered ? open.restart() : open.pause()).newIntent(next).resume();
            return true;
        }
        if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        say("screen: " + info.name.substring(info.name.lastIndexOf('.') + 1));
        screens.push(Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                next.setClassName(info.packageName, info.name)).setup());
        return true;
    }

    // a screen taken off the stack: the one on top is paused and stopped first (the others are)
    private static void close(ActivityController<? extends Activity> screen, boolean top) {
        (top ? screen.pause().stop() : screen).destroy();
    }

    // the user on the first-run screens: swipes the guide to its last page and taps its button;
    // on the name screen taps the nickname row, types the name in the nickname screen and saves
    // it, then submits
    public static void firstRun(Activity top, String nickname) {
        if (top instanceof GuideActivity) {
            ViewPager pager = (ViewPager) top.findViewById(R.id.guideViewPager);
            for (int k = 0; k < 10 && pager.getCurrentItem() < pager.getAdapter().getCount() - 1; k++) {
                pager.beginFakeDrag();
                pager.fakeDragBy(-pager.getWidth() * 0.6f);
                pager.endFakeDrag();
            }
            say("guide: swiped to the last page, tapping its start button");
            assertEquals(View.VISIBLE, top.findViewById(R.id.startButton).getVisibility());
            top.findViewById(R.id.startButton).performClick();
        } else if (top instanceof NicknameActivity) {
            say("nickname screen: typing \"" + nickname + "\" and saving");
            ((TextView) top.findViewById(R.id.nickname_dialog_input)).setText(nickname);
            top.findViewById(R.id.ok).performClick();
        } else if (top instanceof NameSetActivity) {
            boolean named = ((TextView) top.findViewById(R.id.name)).getText().length() > 0;
            say("name screen: tapping " + (named ? "submit" : "the nickname row"));
            top.findViewById(named ? R.id.submit_btn : R.id.nickname_layout).performClick();
        }
    }

    // the next screen an activity starts, letting its handlers run (the splash waits on a thread)
    public static Intent next(Activity a) throws InterruptedException {
        Intent i = null;
        for (int k = 0; k < 100 && (i = shadowOf(a).getNextStartedActivity()) == null; k++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return i;
    }

    // the splash on the phone: it prepares the web server's home, then opens the guide
    public static Intent splash() throws InterruptedException {
        phone();
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    // the way a user with a nickname comes to the main screen: splash, guide, main screen (on top)
    public static ActivityController<ConnectFriendFragmentActivity> mainScreen() throws InterruptedException {
        AppPrefs.saveNickname(RuntimeEnvironment.getApplication(), "Tom");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, splash()).setup().get();
        firstRun(guide, null);
        ActivityController<ConnectFriendFragmentActivity> main =
                Robolectric.buildActivity(ConnectFriendFragmentActivity.class, next(guide)).setup();
        onTop(main.get());
        return main;
    }

    // the app's web server, once it answers
    public static IJettyService server(Intent start) throws Exception {
        IJettyService jetty = Robolectric.buildService(IJettyService.class, start).create().startCommand(0, 1).get();
        get("/");
        return jetty;
    }

    // true once the app's web server answers
    public static boolean serving() {
        try {
            new Socket("127.0.0.1", 6789).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // the server stops on a thread of its own: wait until the port is free for the next test
    public static void stop(IJettyService jetty) throws Exception {
        jetty.onDestroy();
        for (int k = 0; k < 100 && serving(); k++) {
            Thread.sleep(100);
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
