package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.get;
import static cn.renvovio.messenger.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import cn.renvovio.provider.HistoryContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start as the start command runs it: the launcher, the first-run splash, the guide and
// the name screen (the nickname typed in its editor) lead to the main screen, whose web server
// answers with the nickname just saved.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWithServerAnswering() throws Exception {
        Steps.phone();
        final List<String> screens = new ArrayList<String>();
        Steps.run((top, shown) -> {
            if (shown) {
                screens.add(top.getClass().getSimpleName());
                Steps.firstRun(top, "Tom");
            }
            return top instanceof ConnectFriendFragmentActivity && Steps.serving();
        });
        assertEquals("[SplashActivity, GuideActivity, NameSetActivity, NicknameActivity, NameSetActivity,"
                + " ConnectFriendFragmentActivity]", screens.toString());
        String body = get("/waiter/name");
        assertTrue(body, body.startsWith("Tom,"));

        // a second start keeps History's rows and the game-key database
        ContentValues row = new ContentValues();
        row.put("d1_l8", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(HistoryContract.CONTENT_URI, row);
        next(Robolectric.buildActivity(SplashActivity.class, next(Robolectric.buildActivity(MainActivity.class).setup().get())).setup().get());
        Cursor history = RuntimeEnvironment.getApplication().getContentResolver().query(HistoryContract.CONTENT_URI, null, null, null, null);
        assertEquals(1, history.getCount());
        history.close();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("game_key.db").exists());
    }
}
