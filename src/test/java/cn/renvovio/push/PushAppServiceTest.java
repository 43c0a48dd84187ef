package cn.renvovio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.provider.HistoryContract;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PushAppServiceTest {

    // When the network comes up, a received History row is reported to the share-info server
    // (here a local one, set in the manifest's SHARE_INFO_SERVER) and marked as reported; a
    // report that the server fails is sent again on the next start.
    @Test
    public void receivedRowIsReportedThenMarked() throws Exception {
        final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
        final int[] served = {0};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sc/api/shareinfo", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                posts.add(new Scanner(ex.getRequestBody(), "utf-8").useDelimiter("\\A").next());
                ex.sendResponseHeaders(served[0]++ == 0 ? 500 : 200, 1);
                ex.getResponseBody().write('1');
                ex.close();
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("SHARE_INFO_SERVER",
                            "http://127.0.0.1:" + server.getAddress().getPort());
            ContentValues row = new ContentValues();
            row.put("d1_id3", "friend-imei");
            row.put("d3", 0);
            row.put("n4_t1", 0);
            row.put("c1_g4", "video");
            row.put("t1_t2", CommonUtils.encodeBase64("clip.mp4"));
            row.put("p2_t1", CommonUtils.encodeBase64("/sdcard/MultiShare/clip.mp4"));
            row.put("t1_s1", 2048);
            row.put("d3_m2", System.currentTimeMillis());
            Uri uri = app.getContentResolver().insert(HistoryContract.CONTENT_URI, row);

            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(PushAppService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(PushAppService.class, start).create().startCommand(0, 1);
            assertEquals(1, new JSONArray(posts.poll(10, TimeUnit.SECONDS)).length());
            Robolectric.buildService(PushAppService.class, start).create().startCommand(0, 2);

            JSONObject report = new JSONArray(posts.poll(10, TimeUnit.SECONDS)).getJSONObject(0);
            assertEquals("friend-imei", report.getString("fm"));
            assertEquals("video", report.getString("cg"));
            assertEquals("clip.mp4", report.getString("an"));
            int marked = 0;
            for (int i = 0; i < 100 && marked != 1; i++) {
                Thread.sleep(100);
                Cursor c = app.getContentResolver().query(uri, new String[] {"n4_t1"}, null, null, null);
                c.moveToFirst();
                marked = c.getInt(0);
                c.close();
            }
            assertEquals(1, marked);
        } finally {
            server.stop(0);
        }
    }

    // With no connected network (the radio is there but down) nothing is started.
    @Test
    public void noReportWhileDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
