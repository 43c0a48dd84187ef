package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.friendOnline;
import static cn.renvovio.messenger.Steps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.renvovio.messenger.view.SharedFileBrowser;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Each tab of the main screen lists what the phone holds and hands a chosen item to the
// send path (for a friend at 127.0.0.1 online: the History record of what goes to whom).
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private Application app;
    private File sd;
    private int added;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        sd = Steps.phone();
        AppPrefs.saveNickname(app, "Tom");
    }

    private static File file(File dir, String name, int size) throws Exception {
        return Steps.file(dir, name, new byte[size]);
    }

    private Uri media(Uri table, File f, String bucket) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("title", f.getName());
        v.put("_size", f.length());
        v.put("date_added", ++added);
        v.put("bucket_display_name", bucket);
        v.put("duration", 65000);
        return app.getContentResolver().insert(table, v);
    }

    // the main screen with a friend at 127.0.0.1 online, showing the given tab
    private ConnectFriendFragmentActivity mainScreen(int tab) throws Exception {
        ConnectFriendFragmentActivity main = Robolectric.buildActivity(ConnectFriendFragmentActivity.class).setup().get();
        friendOnline(main);
        // the tab bar in its order: apps, images, media, SD card
        TextView label = (TextView) ((ViewGroup) main.findViewById(R.id.tab_app_text).getParent()).getChildAt(tab);
        int[] labels = {R.string.text_app, R.string.text_image, R.string.tab_media, R.string.sd_card};
        assertEquals(main.getString(labels[tab]), label.getText().toString());
        label.performClick();
        idle();
        assertEquals(tab, main.viewPager.getCurrentItem());
        return main;
    }

    // the items handed to the send path, for the friend at 127.0.0.1
    private JSONObject sent() throws Exception {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            Intent sent = all.get(i);
            if ("cn.renvovio.messenger.action.SHARED_DATA".equals(sent.getAction())) {
                assertEquals("127.0.0.1,6789:", sent.getStringExtra("send_to"));
                JSONArray items = new JSONArray(sent.getStringExtra("send_information"));
                assertEquals(1, items.length());
                return items.getJSONObject(0);
            }
        }
        throw new AssertionError("nothing sent");
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static View row(AbsListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void appsTabListsSelectsAndSendsAnInstalledApp() throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.example.notes";
        pkg.versionCode = 7;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.sourceDir = file(new File(sd, "apk"), "notes.apk", 2048).getAbsolutePath();
        pkg.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(pkg);

        ConnectFriendFragmentActivity main = mainScreen(0);
        AbsListView grid = (AbsListView) main.findViewById(R.id.gridView);
        int notes = 0;
        while (!texts(row(grid, notes)).startsWith("Notes|")) {
            notes++;
        }
        assertEquals("Notes|2.05 kB|", texts(row(grid, notes)));
        // its icon (the host's adaptive default) is cached as a bitmap and shown in place of the default
        android.widget.ImageView icon = (android.widget.ImageView) row(grid, notes).findViewById(R.id.preview_ic);
        assertEquals(-1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        grid.performItemClick(row(grid, notes), notes, notes);
        main.findViewById(R.id.num_count).performClick();
        idle();
        JSONObject item = sent();
        assertEquals("app", item.getString("category"));
        assertEquals("org.example.notes", item.getString("package_name"));
        assertEquals(pkg.applicationInfo.sourceDir, item.getString("file_path"));

        // a removal is followed
        int before = grid.getCount();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
        idle();
        assertEquals(before - 1, grid.getCount());
    }

    @Test
    public void imagesTabSendsOneOfTwoCameraImages() throws Exception {
        File camera = new File(sd, "DCIM/Camera");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(camera, "a.jpg", 200000), "Camera");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(camera, "b.jpg", 200000), "Camera");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(new File(sd, "Pictures"), "c.jpg", 200000), "Pictures");
        media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(camera, "small.jpg", 90000), "Camera");

        ConnectFriendFragmentActivity main = mainScreen(1);
        AbsListView grid = (AbsListView) main.findViewById(R.id.image_grid);
        assertEquals(2, grid.getCount()); // images of 100 KB or more
        assertEquals("Camera(2)", ((TextView) main.findViewById(R.id.camera_images)).getText().toString());
        grid.performItemClick(row(grid, 1), 1, 1);
        main.findViewById(R.id.num_count).performClick();
        idle();
        JSONObject item = sent();
        assertEquals("image", item.getString("category"));
        assertEquals("a.jpg", item.getString("res_name"));

        main.findViewById(R.id.other_images_layout).performClick();
        idle();
        AbsListView other = (AbsListView) main.findViewById(R.id.other_image_grid);
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals(1, other.getCount());
    }

    @Test
    public void mediaTabListsAudioAndSharesAVideo() throws Exception {
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file(new File(sd, "Music"), "song.mp3", 150000), "Music");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(new File(sd, "Movies"), "clip.mp4", 5000), "Movies");

        ConnectFriendFragmentActivity main = mainScreen(2);
        AbsListView audios = (AbsListView) main.findViewById(R.id.listview_audios);
        assertEquals(1, audios.getCount());
        assertTrue(texts(row(audios, 0)), texts(row(audios, 0)).contains("song.mp3"));

        main.findViewById(R.id.tab_videos).performClick();
        idle();
        AbsListView videos = (AbsListView) main.findViewById(R.id.listview_video);
        assertEquals(View.VISIBLE, videos.getVisibility());
        row(videos, 0).findViewById(R.id.btn_receive_res).performClick();
        idle();
        JSONObject item = sent();
        assertEquals("video", item.getString("category"));
        assertEquals("clip.mp4", item.getString("res_name"));
    }

    @Test
    public void sdCardTabCountsCategoriesAndBrowsesAFolder() throws Exception {
        file(new File(sd, "Docs"), "a.txt", 2000);
        File pdf = file(new File(sd, "Docs"), "b.pdf", 3000);
        file(sd, "tiny.txt", 100); // e-books under 1 KiB and hidden folders are left out
        file(new File(sd, ".hidden"), "c.txt", 2000);
        ConnectFriendFragmentActivity main = mainScreen(3);
        AbsListView categories = (AbsListView) main.findViewById(R.id.file_list_view);
        assertTrue(categories.isShown());
        assertEquals("E-books(2)|", texts(categories.getAdapter().getView(2, null, categories)).substring(0, 11));

        main.findViewById(R.id.external).performClick();
        AbsListView browser = (AbsListView) main.findViewById(R.id.file_browser);
        int docs = 0;
        while (!((SharedFileBrowser.ItemInfo) browser.getItemAtPosition(docs)).file.getName().equals("Docs")) {
            docs++;
        }
        browser.performItemClick(null, docs, docs);
        idle();
        assertTrue(browser.isShown());
        assertEquals(2, browser.getCount());
        assertEquals(pdf, ((SharedFileBrowser.ItemInfo) browser.getItemAtPosition(1)).file);
        assertEquals("Phone storage|> Docs|", texts(main.findViewById(R.id.path_gallery)));
    }
}
