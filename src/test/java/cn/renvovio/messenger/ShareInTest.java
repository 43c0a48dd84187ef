package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.next;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.io.FileNotFoundException;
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

// What another app shares reaches the splash screen and waits in the main screen's History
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

    // another app's files, shared by content URI: a provider hands out the file without its length
    public static class FilesProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void sharedCalendarEventIsQueuedUnderItsSummary() throws Exception {
        AppPrefs.saveNickname(RuntimeEnvironment.getApplication(), "Tom");
        Robolectric.setupContentProvider(FilesProvider.class, "org.example.files");
        File event = Steps.file(Environment.getExternalStorageDirectory(), "event.vcs", ("BEGIN:VCALENDAR\r\n"
                + "VERSION:1.0\r\nBEGIN:VEVENT\r\nSUMMARY:Dentist\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n").getBytes("utf-8"));
        HistoryFragment history = share(new Intent(Intent.ACTION_SEND).setType("text/x-vcalendar")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://org.example.files" + event.getPath())));
        ResourceItem item = (ResourceItem) history.resList.get(0);
        assertEquals("Dentist.vcs", item.resName);
    }
}
