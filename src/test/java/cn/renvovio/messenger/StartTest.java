package cn.renvovio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import cn.priredor.IJettyService;
import cn.renvovio.setname.NameSetActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

// J1: the launcher, the first-run splash, the guide and the name screen lead to the main screen,
// whose web server answers with the nickname just saved.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // the next screen an activity starts, letting its handlers run (the splash waits on a thread)
    static Intent next(Activity a) throws InterruptedException {
        Intent i = null;
        for (int k = 0; k < 100 && (i = shadowOf(a).getNextStartedActivity()) == null; k++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return i;
    }

    @Test
    public void launcherReachesMainScreenWithServerAnswering() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent i = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        i = next(Robolectric.buildActivity(SplashActivity.class, i).setup().get());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, i).setup().get();
        guide.findViewById(R.id.startButton).performClick();
        i = next(guide);
        assertEquals(NameSetActivity.class.getName(), i.getComponent().getClassName());
        NameSetActivity name = Robolectric.buildActivity(NameSetActivity.class, i).setup().get();
        ((TextView) name.findViewById(R.id.name)).setText("Tom");
        name.findViewById(R.id.submit_btn).performClick();
        i = next(name);
        ConnectFriendFragmentActivity main = Robolectric.buildActivity(ConnectFriendFragmentActivity.class, i).setup().get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(IJettyService.class.getName(), service.getComponent().getClassName());

        IJettyService jetty = Robolectric.buildService(IJettyService.class, service).create().startCommand(0, 1).get();
        try {
            String body = null;
            for (int k = 0; k < 100 && body == null; k++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:6789/waiter/name").openConnection();
                    body = new BufferedReader(new InputStreamReader(c.getInputStream(), "utf-8")).readLine();
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            assertTrue(body, body.startsWith("Tom,"));
        } finally {
            jetty.onDestroy();
            // the server stops on a thread of its own: wait until the port is free for the next test
            for (int k = 0; k < 100; k++) {
                try {
                    new java.net.Socket("127.0.0.1", 6789).close();
                    Thread.sleep(100);
                } catch (java.io.IOException e) {
                    break;
                }
            }
        }
    }
}
