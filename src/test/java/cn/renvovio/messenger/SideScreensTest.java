package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.get;
import static cn.renvovio.messenger.Steps.idle;
import static cn.renvovio.messenger.Steps.inSheet;
import static cn.renvovio.messenger.Steps.mainScreen;
import static cn.renvovio.messenger.Steps.onWifi;
import static cn.renvovio.messenger.Steps.server;
import static cn.renvovio.messenger.Steps.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.priredor.IJettyService;
import cn.renvovio.connectPC.ConnectPCActivity;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.SettingsStore;
import cn.renvovio.provider.HistoryContract;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

// The screens that the rows of the main screen's slide menu open.
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    private Application app;
    private ConnectFriendFragmentActivity main;

    // The start as a user with a nickname meets it: splash (web-server home), guide, main screen.
    @Before
    public void startMain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = mainScreen().get();
    }

    // the screen that a row of the menu starts
    private <T extends Activity> T open(int row, Class<T> screen) {
        main.findViewById(row).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private File historyRow(String name, int sent, long size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.createNewFile();
        ContentValues v = new ContentValues();
        v.put("p2_t1", CommonUtils.encodeBase64(f.getPath()));
        v.put("c1_g4", "doc");
        v.put("d3", sent);
        v.put("t1_s1", size);
        v.put("d1_l8", 0);
        app.getContentResolver().insert(HistoryContract.CONTENT_URI, v);
        return f;
    }

    @Test
    public void j16SettingsStorageAndClearHistory() throws Exception {
        File received = historyRow("got.txt", 0, 3);
        File sent = historyRow("gave.txt", 1, 3);
        SettingsActivity settings = open(R.id.line_settings, SettingsActivity.class);

        // beside the phone's own storage (the host's), an SD card put in: received files go to the card
        File card = new File(app.getFilesDir(), "card");
        card.mkdirs();
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        settings.findViewById(R.id.settings_cache_button).performClick();
        assertTrue(inSheet(settings.getString(R.string.int_disk)) != null);
        ((View) inSheet(settings.getString(R.string.ext_disk)).getParent()).performClick();
        inSheet(settings.getString(R.string.confirm)).performClick();
        assertEquals(card.getPath(), SettingsStore.getSavePosition(app));

        settings.findViewById(R.id.settings_clear_button).performClick();
        ((View) inSheet(settings.getString(R.string.media_and_history)).getParent()).performClick();
        inSheet(settings.getString(R.string.confirm)).performClick();

        assertFalse(received.exists());
        assertTrue(sent.exists());
        Cursor c = app.getContentResolver().query(HistoryContract.CONTENT_URI, null, "d1_l8=0", null, null);
        assertEquals(0, c.getCount());
        c.close();
        Intent cleared = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("1", cleared.getStringExtra("clear_history"));
    }

    @Test
    public void j17TrafficShowsSentAndReceived() throws Exception {
        historyRow("got.txt", 0, 3000);
        historyRow("gave.txt", 1, 1000);
        TrafficActivity traffic = open(R.id.img_slide3, TrafficActivity.class);
        idle();
        assertEquals(traffic.getString(R.string.rxbytes_fmt, Formatter.formatFileSize(traffic, 3000)),
                ((TextView) traffic.findViewById(R.id.rxbytes_text)).getText().toString());
        assertEquals(traffic.getString(R.string.txbytes_fmt, Formatter.formatFileSize(traffic, 1000)),
                ((TextView) traffic.findViewById(R.id.txbytes_text)).getText().toString());
        assertTrue(((TextView) traffic.findViewById(R.id.apk_size)).getText().toString()
                .startsWith(traffic.getString(R.string.app_label)));
    }

    @Test
    public void j18AboutFaqAndGuide() throws Exception {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertEquals(8, main.menuDrawer.getDrawerState());
        FaqActivity faq = open(R.id.line_faq, FaqActivity.class);
        assertEquals("file:///android_asset/faq_en/faq.html", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
        main.onBackPressed();
        idle();
        assertEquals(0, main.menuDrawer.getDrawerState());

        AboutActivity about = open(R.id.line_version, AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.update).performClick();
        idle();
        assertEquals(about.getString(R.string.current_version_is_the_newest), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.guide).performClick();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        ((ViewPager) guide.findViewById(R.id.guideViewPager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.startButton).getVisibility());
        guide.findViewById(R.id.startButton).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void j19ConnectPcCodeOpensTheServer() throws Exception {
        ConnectPCActivity pc = open(R.id.line_connect_pc, ConnectPCActivity.class);
        // the phone joins a Wi-Fi network (the host's state) and the system tells the screen
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, onWifi()));
        idle();
        String url = ((TextView) pc.findViewById(R.id.tv_connect_static_status)).getText().toString();
        assertEquals("http://127.0.0.1:6789", url);
        String code = ((TextView) pc.findViewById(R.id.tv_connect_pc_code2)).getText().toString();
        assertTrue(code, code.matches("[0-9]{4}"));

        IJettyService jetty = server(shadowOf(main).getNextStartedService());
        String wrong = code.equals("0000") ? "0001" : "0000";
        assertEquals("1", get("/waiter/pwdVerification?pwd=" + code));
        assertEquals("-1", get("/waiter/pwdVerification?pwd=" + wrong));
        stop(jetty);
    }
}
