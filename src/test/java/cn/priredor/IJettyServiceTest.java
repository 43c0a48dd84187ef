package cn.priredor;

import static cn.renvovio.messenger.Steps.connect;
import static cn.renvovio.messenger.Steps.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.renvovio.messenger.Steps;
import cn.renvovio.provider.HistoryContract;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ConcurrentModificationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The web server as the app starts it: the splash screen prepares its home and installs hello.war,
 * then IJettyService serves on 127.0.0.1:6789; each test is one job of a friend's phone or a PC.
 */
@RunWith(RobolectricTestRunner.class)
public class IJettyServiceTest {
    private Application app;
    private IJettyService jetty;
    private File sd;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phone (Steps.splash): its card, storage figures and media store.
        Steps.splash();
        sd = Environment.getExternalStorageDirectory();
        jetty = Steps.server(null);
    }

    @After
    public void stopServer() throws Exception {
        Steps.stop(jetty);
    }

    @Test
    public void w1FriendPhone() throws Exception {
        assertEquals("1", post("/waiter/shareSomethingOnMessage", "[{\"category\":\"image\"}]"));
        assertEquals("1", post("/waiter/namecard", "refuse_get_my_contacts"));
        Intent share = broadcast("cn.renvovio.messenger.action.NEW_INFO", 0);
        assertEquals("[{\"category\":\"image\"}]", share.getStringExtra("information"));
        assertEquals("refuse_get_my_contacts",
                broadcast("cn.renvovio.messenger.action.NEW_INFO", 1).getStringExtra("verification_code"));
        // a long share list with Chinese names arrives intact, also where a character spans two reads
        String photos = "[{\"category\":\"image\",\"res_name\":\"" + new String(new char[5000]).replace("\0", "\u7167\u7247") + "\"}]";
        assertEquals("1", post("/waiter/shareSomethingOnMessage", photos));
        assertEquals(photos, broadcast("cn.renvovio.messenger.action.NEW_INFO", 2).getStringExtra("information"));

        // A friend at 127.0.0.1 joins this hotspot; the list goes to the screen and back to the friend.
        String friend = "{\"nickname\":\"bob\",\"imei\":\"42\",\"ip\":\"127.0.0.1\"}";
        assertEquals("1", get("/waiter/waitingClientIPOnAP?status=online&clientIP=" + enc(friend)));
        JSONArray list = new JSONArray(broadcast("cn.renvovio.action.RECEIVE_FRIENDS_INFO", 0).getStringExtra("CurrentIpList"));
        assertEquals("bob", list.getJSONObject(1).getString("nickname"));
        assertTrue(broadcast("cn.renvovio.action.RECEIVE_FRIENDS_INFO", 1).hasExtra("status"));

        // The friend fetches a shared file; the sender's poller then sees it done.
        File shared = new File(sd, "song.mp3");
        FileUtils.writeStringToFile(shared, "la la la", "utf-8");
        assertEquals("la la la", get("/waiter/downloadSharedFile?fileurl=" + enc(shared.getPath())));
        String progress = "";
        for (int i = 0; i < 20 && !progress.contains("\"send_pro\":\"100\""); i++) {
            Thread.sleep(100);
            progress = get("/waiter/progress");
        }
        assertEquals(shared.getPath(), new JSONArray(progress).getJSONObject(0).getString("send_file"));
        // a shared folder goes out as a zip, which is not left behind on the card
        File album = new File(sd, "album");
        FileUtils.writeStringToFile(new File(album, "a.txt"), "aaa", "utf-8");
        assertTrue(get("/waiter/downloadSharedFile?fileurl=" + enc(album.getPath())).contains("a.txt"));
        File zip = new File(sd, "album.zip");
        for (int i = 0; i < 20 && zip.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(!zip.exists());

        // A slid image waits until the receiver's screen calls CanSlide.
        final String[] answer = new String[1];
        Thread slide = new Thread() {
            public void run() {
                try {
                    answer[0] = upload("/waiter/image", null, "a.jpg", "jpeg bytes");
                } catch (IOException e) {
                    answer[0] = e.toString();
                }
            }
        };
        slide.start();
        Intent show = null;
        for (int i = 0; i < 50 && show == null; i++) {
            Thread.sleep(100);
            show = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("cn.renvovio.action.SLIDE_IMAGE", show.getAction());
        assertEquals("jpeg bytes", FileUtils.readFileToString(new File(show.getStringExtra("path")), "utf-8"));
        assertEquals("1", get("/waiter/CanSlide"));
        slide.join(5000);
        assertEquals("1", answer[0]);
    }

    @Test
    public void w2PcSession() throws Exception {
        app.getSharedPreferences("andou_share", 0).edit().putString("pc_pwd", "2468").commit();
        assertEquals("-1", get("/waiter/pwdVerification?pwd=1111"));
        assertEquals("1", get("/waiter/pwdVerification?pwd=2468"));
        assertTrue(get("/").contains("pwdVerification"));
        assertEquals("en", get("/waiter/getSystemLanguage"));
        assertEquals("robolectric", new JSONObject(get("/waiter/stat")).getString("device_name"));
        ShadowStatFs.registerStats(sd, 100, 10, 8);
        assertEquals(8 * ShadowStatFs.BLOCK_SIZE + "", get("/waiter/currentStorageSpace?currentPath=" + enc(sd.getPath())));
    }

    @Test
    public void w3PcFileManager() throws Exception {
        // the card the servlets keep as their root is this test's, with room for a zip
        app.getSharedPreferences("andou_share", 0).edit().putString("save_position", sd.getPath()).commit();
        File dir = new File(sd, "docs");
        assertEquals("1", get("/sdcard/filenew?newLocation=" + enc(sd.getPath()) + "&newName=docs&random=1"));
        assertEquals("1", upload("/sdcard/fileupload", dir.getPath(), "notes.txt", "hello phone"));
        Cursor history = app.getContentResolver().query(HistoryContract.CONTENT_URI, null, null, null, null);
        assertEquals(1, history.getCount());
        history.close();

        JSONArray files = new JSONObject(get("/sdcard/dirlist?listtype=all&value=" + enc(dir.getPath()) + "&random=1"))
                .getJSONArray("mata");
        assertEquals("notes.txt", files.getJSONObject(0).getString("nm"));
        assertEquals("hello phone", get("/sdcard/filedownload?filePathName=" + enc(dir + "/notes.txt") + "&random=1"));
        // two files zipped (isDirectory=0) land in the card's MultiShare/other and download whole
        FileUtils.writeStringToFile(new File(dir, "b.txt"), "second", "utf-8");
        JSONObject zip = new JSONObject(get("/sdcard/compressfiles?isDirectory=0&fileName=" + enc(dir + "/notes.txt," + dir + "/b.txt") + "&random=1"));
        String whole = get("/sdcard/filedownload?filePathName=" + enc(zip.getString("nm")) + "&fileSize=" + zip.getString("sz") + "&random=1");
        assertTrue(whole, whole.contains("hello phone") && whole.contains("second"));

        assertEquals("1", get("/sdcard/filerename?oldName=notes.txt&newName=memo.txt&oldLocation=" + enc(dir.getPath()) + "&random=1"));
        assertEquals("1", get("/sdcard/filecutorcopy?filePath=" + enc(dir + "/memo.txt") + "&toFolder=" + enc(sd.getPath()) + "&isCut=1"));
        assertTrue(new File(sd, "memo.txt").exists());
        assertEquals("1", get("/sdcard/fileremove?filePathName=" + enc(sd + "/memo.txt") + "&random=1"));
        assertTrue(!new File(sd, "memo.txt").exists());

        // a second upload of a name without extension keeps the first file; "100%.txt" comes
        // percent-encoded, as the page sends it, and is saved under its own name
        assertEquals("1", upload("/sdcard/fileupload", dir.getPath(), "README", "first"));
        assertEquals("1", upload("/sdcard/fileupload", dir.getPath(), "README", "second"));
        assertEquals("first", FileUtils.readFileToString(new File(dir, "README"), "utf-8"));
        assertEquals("1", upload("/sdcard/fileupload", dir.getPath(), enc("100%.txt"), "full"));
        assertTrue(new File(dir, "100%.txt").exists());
        // a save folder outside the card is refused, and nothing is written there
        File outside = new File(app.getFilesDir(), "up");
        assertEquals("-1", upload("/sdcard/fileupload", outside.getPath(), "x.txt", "no"));
        assertTrue(!new File(outside, "x.txt").exists());
    }

    @Test
    public void w4to6PcMedia() throws Exception {
        File photo = new File(sd, "DCIM/Camera/p.jpg");
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        OutputStream jpeg = FileUtils.openOutputStream(photo);
        red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        jpeg.close();
        long now = System.currentTimeMillis() / 1000;
        Uri image = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/jpeg", now, "bucket_display_name", "Camera");
        File song = new File(sd, "Music/s.mp3");
        FileUtils.writeStringToFile(song, "song", "utf-8");
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, "audio/mpeg", now, "album_id", 7);
        ContentValues album = new ContentValues();
        album.put("_id", 7);
        album.put("album_art", photo.getPath());
        app.getContentResolver().insert(Uri.parse("content://media/external/audio/albums"), album);
        File clip = new File(sd, "Movies/c.mp4");
        FileUtils.writeStringToFile(clip, "clip", "utf-8");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4", now, "bucket_display_name", "Movies");

        JSONArray imageDirs = new JSONObject(get("/images/dirlist")).getJSONArray("cata");
        assertEquals("Camera", imageDirs.getJSONObject(1).getString("title"));
        assertEquals("1", imageDirs.getJSONObject(1).getString("num"));
        JSONObject one = new JSONObject(get("/images/list?listtype=all&value=Camera&st=0")).getJSONArray("mata").getJSONObject(0);
        assertEquals(image.getLastPathSegment(), one.getString("id"));
        assertArrayEquals(FileUtils.readFileToByteArray(photo), Steps.bytes("/images/fetch?thumb=0&id=" + one.getString("id")));
        byte[] thumb = Steps.bytes("/images/fetch?id=" + one.getString("id"));
        assertEquals(140, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        JSONObject tune = new JSONObject(get("/audio/list?listtype=music&value=allmusic&st=0")).getJSONArray("mata").getJSONObject(0);
        assertEquals(song.getPath(), tune.getString("url"));
        assertEquals("/audio/fetch?albumid=7", tune.getString("ic"));
        assertEquals("image/jpeg", connect(tune.getString("ic")).getContentType());
        assertEquals("1", new JSONObject(get("/audio/dirlist")).getJSONArray("cata").getJSONObject(4).getString("num"));

        assertEquals("1", new JSONObject(get("/video/dirlist")).getJSONArray("cata").getJSONObject(6).getString("num"));
        assertEquals(clip.getPath(), new JSONObject(get("/video/list?listtype=all&value=all&st=0"))
                .getJSONArray("mata").getJSONObject(0).getString("url"));
    }

    @Test
    public void w7w8AppsAndInvitation() throws Exception {
        JSONObject me = new JSONArray(get("/waiter/allAppInfo")).getJSONObject(0);
        assertEquals(app.getPackageName(), me.getString("package_name"));
        assertEquals(new File(me.getString("file_path")).length(), connect("/5").getContentLength());
        HttpURLConnection icon = connect("/waiter/downloadAppIcon?ic=" + app.getPackageName());
        assertEquals("attachment;filename=\"" + app.getPackageName() + ".png\"", icon.getHeaderField("Content-Disposition"));
        assertTrue(read(icon).length() > 0);

        assertEquals("NULL", get("/waiter/waitingOnInvitation"));
        FileUtils.writeStringToFile(new File(sd, "invite_json.txt"), "{\"invite\":1}", "utf-8");
        assertEquals("{\"invite\":1}", get("/waiter/waitingOnInvitation"));
        assertTrue(new JSONObject(get("/sdcard/ftpurl")).has("ftp_url"));
    }

    @Test
    public void w6CameraVideosBehindAnotherFolder() throws Exception {
        // a folder whose name sorts before the camera's holds a video too
        FileUtils.writeStringToFile(new File(sd, "Bluetooth/b.mp4"), "clip", "utf-8");
        FileUtils.writeStringToFile(new File(sd, "DCIM/Camera/v.mp4"), "clip", "utf-8");
        JSONObject camera = new JSONObject(get("/video/dirlist")).getJSONArray("cata").getJSONObject(1);
        assertEquals("1", camera.getString("num"));
        assertEquals(new File(sd, "DCIM/Camera/v.mp4").getPath(), new JSONObject(get("/video/list?" + camera.getString("url") + "&st=0"))
                .getJSONArray("mata").getJSONObject(0).getString("url"));
    }

    private Uri media(Uri table, File file, String mime, long added, String column, Object value) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName());
        v.put("mime_type", mime);
        v.put("_size", 200000);
        v.put("date_added", added);
        v.put("bucket_id", "1");
        v.put(column, value.toString());
        return app.getContentResolver().insert(table, v);
    }

    private Intent broadcast(String action, int index) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            int seen = 0;
            try {
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    if (action.equals(intent.getAction()) && seen++ == index) {
                        return intent;
                    }
                }
            } catch (ConcurrentModificationException e) {
                // the server's threads are still broadcasting
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no broadcast " + action + " #" + index);
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "utf-8");
    }

    private static String read(HttpURLConnection c) throws IOException {
        return new String(IOUtils.toByteArray(c), "utf-8").trim();
    }

    private static String post(String path, String body) throws IOException {
        HttpURLConnection c = connect(path);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("utf-8"));
        return read(c);
    }

    /** A browser's multipart form: the TO_SAVE_DIR field (when given), then one file. */
    private static String upload(String path, String toDir, String name, String content) throws IOException {
        HttpURLConnection c = connect(path);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        StringBuilder b = new StringBuilder();
        if (toDir != null) {
            b.append("--XyZ\r\nContent-Disposition: form-data; name=\"TO_SAVE_DIR\"\r\n\r\n").append(enc(toDir)).append("\r\n");
        }
        b.append("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(name)
                .append("\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(content).append("\r\n--XyZ--\r\n");
        OutputStream out = c.getOutputStream();
        out.write(b.toString().getBytes("utf-8"));
        out.close();
        return read(c);
    }
}
