package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

// J2: what another app shares reaches the splash screen and waits in the main screen's History
// (status 101) until a friend connects.
@RunWith(RobolectricTestRunner.class)
public class ShareInTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // the splash with the share intent, then the main screen it opens, with its handlers run
    private static HistoryFragment share(Intent send) throws Exception {
        Intent i = next(Robolectric.buildActivity(SplashActivity.class, send).setup().get());
        assertEquals(ConnectFriendFragmentActivity.class.getName(), i.getComponent().getClassName());
        ConnectFriendFragmentActivity main = Robolectric.buildActivity(ConnectFriendFragmentActivity.class, i)
                .setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.historyFragment;
    }

    private static File file(String name) throws Exception {
        return Steps.file(Environment.getExternalStorageDirectory(), name, name.getBytes());
    }

    @Test
    public void twoSharedFilesAreQueuedAndTheNicknameKept() throws Exception {
        AppPrefs.saveNickname(RuntimeEnvironment.getApplication(), "Tom");
        ArrayList<Uri> files = new ArrayList<Uri>();
        files.add(Uri.fromFile(file("a.pdf")));
        files.add(Uri.fromFile(file("b.zip")));
        HistoryFragment history = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
        assertEquals(2, history.resList.size());
        for (Object o : history.resList) {
            assertEquals(101, ((ResourceItem) o).status);
        }
        assertEquals("Tom", AppPrefs.getNickname(RuntimeEnvironment.getApplication()));
    }

    // no nickname yet and no upgrade: shared text still goes to the main screen, not lost in the guide
    @Test
    public void sharedTextWithoutNicknameIsQueued() throws Exception {
        AppPrefs.saveVersionCode(RuntimeEnvironment.getApplication(), Integer.MAX_VALUE);
        HistoryFragment history = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Note").putExtra(Intent.EXTRA_TEXT, "hello"));
        ResourceItem item = (ResourceItem) history.resList.get(0);
        assertEquals("doc", item.category);
        assertEquals(5, new File(item.path).length());
    }
}
