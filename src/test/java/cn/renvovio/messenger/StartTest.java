package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.get;
import static cn.renvovio.messenger.Steps.next;
import static cn.renvovio.messenger.Steps.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import cn.priredor.IJettyService;
import cn.renvovio.setname.NameSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

// J1: the launcher, the first-run splash, the guide and the name screen lead to the main screen,
// whose web server answers with the nickname just saved.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

        server(service);
        String body = get("/waiter/name");
        assertTrue(body, body.startsWith("Tom,"));
    }
}
