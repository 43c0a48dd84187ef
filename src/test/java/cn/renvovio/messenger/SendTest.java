package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.file;
import static cn.renvovio.messenger.Steps.friendOnline;
import static cn.renvovio.messenger.Steps.inSheet;
import static cn.renvovio.messenger.Steps.mainScreen;
import static cn.renvovio.messenger.Steps.onWifi;
import static cn.renvovio.messenger.Steps.server;
import static cn.renvovio.messenger.Steps.stop;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import cn.priredor.IJettyService;
import cn.renvovio.XenderApplication;
import cn.renvovio.backup.PhoneDataProvider;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.ResourceItem;
import cn.renvovio.provider.HistoryContract;
import cn.renvovio.setname.AppPrefs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// A friend at 127.0.0.1 is this app's own server, so a send runs the whole loop: the
// friend's History fetches each item into its folder while the sender follows the progress.
@RunWith(RobolectricTestRunner.class)
public class SendTest {
    private Application app;
    private ActivityController<ConnectFriendFragmentActivity> main;
    private IJettyService jetty;
    private File sd;

    @Before
    public void mainScreenWithFriend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the host: on Wi-Fi with this machine's loopback as own address
        onWifi();

        main = mainScreen();
        sd = Environment.getExternalStorageDirectory();
        jetty = server(shadowOf(main.get()).getNextStartedService());
        friendOnline(main.get());
    }

    @After
    public void stopServer() throws Exception {
        stop(jetty);
    }

    // lets the main looper run, handing each screen the app starts to the running main screen
    private void waitFor(Callable<Boolean> done) throws Exception {
        Steps.waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                main.pause().newIntent(i).resume();
            }
            return done.call();
        });
    }

    private static byte[] bytes(int size) {
        byte[] b = new byte[size];
        for (int k = 0; k < size; k++) {
            b[k] = (byte) (k * 31 + size);
        }
        return b;
    }

    private int rows(int direction, int status) {
        Cursor c = app.getContentResolver().query(HistoryContract.CONTENT_URI, new String[] {"_id"},
                "d3=? AND s3_t2=? AND d1_l8=0", new String[] {"" + direction, "" + status}, null);
        try {
            return c.getCount();
        } catch (IllegalStateException e) {
            // the provider closes the database after each write, under a cursor still reading
            return -1;
        } finally {
            c.close();
        }
    }

    private String[] row(int direction, String category) {
        Cursor c = app.getContentResolver().query(HistoryContract.CONTENT_URI, new String[] {"p2_t1", "t1_s1"},
                "d3=? AND c1_g4=?", new String[] {"" + direction, category}, null);
        assertTrue(c.moveToFirst());
        String[] r = {CommonUtils.decodeBase64(c.getString(0)), c.getString(1)};
        c.close();
        return r;
    }

    private JSONObject item(String category, File f) throws Exception {
        return new JSONObject().put("category", category).put("file_path", f.getPath()).put("res_name", f.getName())
                .put("ip_addr", "127.0.0.1").put("spirit_name", "Tom").put("imei", AppPrefs.getDeviceId(app));
    }

    // what every tab sends when the user shares
    private void send(JSONObject... items) {
        app.sendBroadcast(new Intent("cn.renvovio.messenger.action.RECEIVE_RES")
                .putExtra("share_json", new JSONArray(Arrays.asList(items)).toString()));
    }

    // taps the received row of this category, then its sheet's first item (the category action)
    private void open(String category) throws Exception {
        HistoryFragment history = main.get().historyFragment;
        for (int k = 0; k < history.resList.size(); k++) {
            ResourceItem r = (ResourceItem) history.resList.get(k);
            if (r.fromWhich == 0 && category.equals(r.category)) {
                history.listView.performItemClick(null, k, k);
                inSheet(app.getString(history.getCategoryNameRes(category))).performClick();
                return;
            }
        }
    }

    private int count(Uri uri, String where) {
        Cursor c = app.getContentResolver().query(uri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void imageAndFolderArriveWholeAndBothSidesFinish() throws Exception {
        File image = file(new File(sd, "DCIM/Camera"), "cat.jpg", bytes(300000));
        File trip = new File(sd, "trip");
        File a = file(trip, "a.txt", bytes(5000));
        File b = file(new File(trip, "day2"), "b.txt", bytes(7000));
        send(item("image", image), item("folder", trip).put("file_size", 12000).put("folder_info",
                new JSONObject().put("contain_file_0", "/a.txt").put("contain_file_1", "/day2/b.txt").toString()));

        waitFor(() -> rows(1, 2) == 2 && rows(0, 2) == 2);
        XenderApplication x = (XenderApplication) app;
        String[] got = row(0, "image");
        assertEquals(new File(x.musicDirPath, "cat.jpg").getPath(), got[0]);
        assertEquals("300000", got[1]);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(got[0]).toPath()));
        got = row(0, "folder");
        assertEquals(new File(x.backupDirPath, "trip").getPath(), got[0]);
        assertEquals("12000", got[1]);
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(got[0], "a.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(got[0], "day2/b.txt").toPath()));
        assertEquals(4, main.get().historyFragment.resList.size());
    }

    @Test
    public void receivedContactsAndSmsImport() throws Exception {
        Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneDataProvider.class, "sms");
        File out = new File(sd, "out");
        File card = file(out, "Ann.contact", ("{\"count\":\"1\",\"contacts\":[{\"name\":{\"givenName\":\"Ann\"},"
                + "\"phone\":[{\"number\":\"5550100\",\"type\":\"2\"}]}]}").getBytes("utf-8"));
        File sms = file(out, "Message_2026-12-17-10-00_1.csv", ("number,address,content,date,send|receive,person\r\n"
                + "1,5550100,see you,2026-12-17 10:00:00,receive,-1\r\n").getBytes("utf-8"));
        send(item("name_card", card), item("sms", sms));
        waitFor(() -> rows(0, 2) == 2);

        open("name_card");
        waitFor(() -> count(ContactsContract.Data.CONTENT_URI, "mimetype='" + Phone.CONTENT_ITEM_TYPE
                + "' AND data1='5550100' AND raw_contact_id IN (SELECT _id FROM raw_contacts)") == 1
                && app.getString(R.string.contacts_import_success).equals(ShadowToast.getTextOfLatestToast()));
        open("sms");
        waitFor(() -> count(Uri.parse("content://sms/"), "address='5550100' AND body='see you' AND type=1") == 1);
    }

    // a card over 8 KiB, read in 8 KiB pieces with a name across a piece's end, keeps every name;
    // a company without a title is restored too
    @Test
    public void receivedLongContactsImportWhole() throws Exception {
        Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
        StringBuilder json = new StringBuilder("{\"count\":\"151\",\"contacts\":[");
        for (int k = 0; k < 150; k++) {
            json.append("{\"name\":{\"givenName\":\"\u6b27\u9633\u5c0f\u660e\"},\"phone\":[{\"number\":\"555").append(1000 + k).append("\"}]},");
        }
        json.append("{\"name\":{\"givenName\":\"Ann\"},\"company\":\"Acme\"}]}");
        send(item("name_card", file(new File(sd, "out"), "all.contact", json.toString().getBytes("utf-8"))));
        waitFor(() -> rows(0, 2) == 1);

        open("name_card");
        waitFor(() -> app.getString(R.string.contacts_import_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(150, count(ContactsContract.Data.CONTENT_URI, "mimetype='" + StructuredName.CONTENT_ITEM_TYPE
                + "' AND data2='\u6b27\u9633\u5c0f\u660e'"));
        assertEquals(1, count(ContactsContract.Data.CONTENT_URI, "mimetype='" + Organization.CONTENT_ITEM_TYPE + "' AND data1='Acme'"));
    }

    @Test
    public void folderOfEmptyFilesArrives() throws Exception {
        File empty = new File(sd, "empty");
        file(empty, "a.txt", new byte[0]);
        send(item("folder", empty).put("file_size", 0).put("folder_info",
                new JSONObject().put("contain_file_0", "/a.txt").toString()));

        waitFor(() -> rows(0, 2) == 1);
        assertTrue(new File(row(0, "folder")[0], "a.txt").isFile());
    }
}
