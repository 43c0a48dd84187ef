package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.get;
import static cn.renvovio.messenger.Steps.idle;
import static cn.renvovio.messenger.Steps.inSheet;
import static cn.renvovio.messenger.Steps.mainScreen;
import static cn.renvovio.messenger.Steps.onWifi;
import static cn.renvovio.messenger.Steps.server;
import static cn.renvovio.messenger.Steps.stop;
import static cn.renvovio.messenger.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.priredor.IJettyService;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.provider.HistoryContract;
import cn.renvovio.service.GetApIpService;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

// Connecting phones from the main screen. The friend is this app's own server
// on 127.0.0.1; the device's hotspot, scans and Wi-Fi link are the host's (shadows + broadcasts).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectTest.HotspotShadow.class)
public class ConnectTest {
    private static final String JERRY = "{\"ip\":\"127.0.0.1\",\"imei\":\"f1\",\"nickname\":\"Jerry\"}";

    // the device's hotspot state, which Robolectric's Wi-Fi shadow doesn't keep (13 on, 11 off)
    @Implements(WifiManager.class)
    public static class HotspotShadow extends ShadowWifiManager {
        static int apState = 11;

        @Implementation
        protected int getWifiApState() {
            return apState;
        }

        @Implementation
        protected boolean isWifiApEnabled() {
            return apState == 13;
        }
    }

    private Application app;
    private ActivityController<ConnectFriendFragmentActivity> controller;
    private ConnectFriendFragmentActivity main;
    private IJettyService jetty;

    // the way a user with a nickname comes to the main screen, and its web server
    @Before
    public void startMain() throws Exception {
        HotspotShadow.apState = 11;
        app = RuntimeEnvironment.getApplication();
        controller = mainScreen();
        main = controller.get();
        jetty = server(shadowOf(main).getNextStartedService());
    }

    @After
    public void stopServer() throws Exception {
        stop(jetty);
    }

    // a tap on the row or button of the latest sheet that reads text
    private void tap(int text) throws Exception {
        inSheet(main.getString(text)).performClick();
        idle();
    }

    // the main screen is singleTask: a start of it while it runs comes as a new intent
    private void reopen(Intent i) throws Exception {
        controller.pause().newIntent(i).resume();
        idle();
    }

    // what the app's receivers ask of the main screen
    private void deliverStart() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        reopen(shadowOf(app).getNextStartedActivity());
    }

    private List<String> friendsInfo() {
        final List<String> lists = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                lists.add(i.getStringExtra("CurrentIpList"));
            }
        }, new IntentFilter("cn.renvovio.action.RECEIVE_FRIENDS_INFO"));
        return lists;
    }

    // the host joins this phone to a friend's hotspot and hands out the address 127.0.0.1
    private void wifiConnected(String ssid) throws Exception {
        NetworkInfo wifi = onWifi();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID(ssid);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        idle();
    }

    // The hotspot opens and waits with the nickname; a friend's online notice puts the
    // friend and its avatar in the strip, its offline notice and a kick take it out again
    @Test
    public void hotspotWaitsAndFriendsComeAndGo() throws Exception {
        main.findViewById(R.id.tv_scan).performClick();
        waitFor(() -> main.loadingDialog != null && main.loadingDialog.isShowing());
        main.loadingDialog.findViewById(R.id.connect).performClick();
        idle();
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        HotspotShadow.apState = 13;
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        idle();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(GetApIpService.class.getName(), service.getComponent().getClassName());
        // GetApIpService reads the hotspot's address from the device's interfaces (none here)
        // and reopens the main screen with its address range
        reopen(new Intent(app, ConnectFriendFragmentActivity.class).putExtra("ap_attr", "Y"));
        assertTrue(main.loadingDialog.isShowing());
        TextView seeMe = (TextView) main.loadingDialog.findViewById(R.id.highlight);
        assertEquals(View.VISIBLE, seeMe.getVisibility());
        assertEquals("Friends can see you as Tom", seeMe.getText().toString());

        String notice = "/waiter/waitingClientIPOnAP?clientIP=" + URLEncoder.encode(JERRY, "utf-8");
        assertEquals("1", get(notice + "&status=online"));
        waitFor(() -> main.connectedFriendsView.getItemCount() == 1);
        assertEquals(8, ConnectFriendFragmentActivity.listState);
        View friend = main.connectedFriendsView.getItemView(0);
        assertEquals("Jerry", ((TextView) friend.findViewById(R.id.phone_contacts_name)).getText().toString());
        final ImageView avatar = (ImageView) friend.findViewById(R.id.phone_users_avatar);
        waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.face_medium);

        assertEquals("1", get(notice + "&status=offline"));
        waitFor(() -> main.connectedFriendsView.getItemCount() == 0);
        assertEquals(16, ConnectFriendFragmentActivity.listState);

        get(notice + "&status=online");
        waitFor(() -> main.connectedFriendsView.getItemCount() == 1);
        main.connectedFriendsView.getItemView(0).performClick();
        tap(R.string.stop_receive);
        waitFor(() -> main.connectedFriendsView.getItemCount() == 0);
    }

    // A friend's hotspot found by a scan is listed by nickname; joining it configures the
    // Wi-Fi, and once connected the phone posts itself online to the hotspot owner's server
    @Test
    public void searchJoinsFriendsHotspot() throws Exception {
        List<String> lists = friendsInfo();
        main.findViewById(R.id.tv_scan).performClick();
        waitFor(() -> main.loadingDialog != null && main.loadingDialog.isShowing());
        main.loadingDialog.findViewById(R.id.search).performClick();
        String ssid = "ADYY" + android.util.Base64.encodeToString("Jerry".getBytes(), android.util.Base64.NO_WRAP);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "", -50, 2412),
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "", -50, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        final ListView list = (ListView) main.loadingDialog.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jerry", ((TextView) row.findViewById(R.id.title)).getText().toString());

        list.performItemClick(row, 0, 0);
        idle();
        assertEquals(32, ConnectFriendFragmentActivity.listState);
        WifiConfiguration joined = wm.getConfiguredNetworks().get(0);
        assertEquals("\"" + ssid + "\"", joined.SSID);
        assertTrue(joined.toString(), joined.toString().contains("192.168.43."));
        assertEquals(joined.networkId, (int) shadowOf(wm).getLastEnabledNetwork().first);

        wifiConnected(ssid);
        waitFor(() -> lists.size() > 0 && lists.get(0).contains("127.0.0.1"));
    }

    // the friend asks for this phone's data: the code shown in the options and on confirm,
    // then the friend's request sheet (its own server hands the request to it)
    private String askForData() throws Exception {
        main.connectedFriendsView.getItemView(0).performClick();
        tap(R.string.open_connect_friend);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.row_five).performClick();
        options.findViewById(R.id.confirm_button).performClick();
        idle();
        String prefix = main.getString(R.string.text_address);
        TextView shown = (TextView) inSheet(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
        String code = shown.getText().toString().substring(prefix.length());
        assertTrue(code, code.matches("[0-9]{4}"));
        assertEquals(code, ((TextView) options.findViewById(R.id.dialog_title)).getText().toString());
        deliverStart();
        return code;
    }

    private void answer(String code, int button) throws Exception {
        ((EditText) inSheet(v -> v instanceof EditText)).setText(code);
        tap(button);
    }

    // Client side, a friend in the strip: nudge; a data request answered with a wrong code,
    // refused, then answered with the right code, which brings the shared call log into History;
    // leaving takes this phone off the hotspot owner's list
    @Test
    public void friendActionsAndDataRequest() throws Exception {
        RoboCursor calls = new RoboCursor();
        calls.setColumnNames(Arrays.asList("_id", "number", "type", "duration", "date", "numbertype", "numberlabel", "name", "new"));
        calls.setResults(new Object[][] {{"1", "5550100", 1, 60, 1700000000000L, "0", "", "Ann", "0"},
                {"2", "5550101", 3, 0, 1700000001000L, "0", null, null, "0"}});
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
        final List<String> lists = friendsInfo();
        wifiConnected("ADYYSmVycnk");
        get("/waiter/waitingClientIPOnAP?clientIP=" + URLEncoder.encode(JERRY, "utf-8") + "&status=online");
        waitFor(() -> main.connectedFriendsView.getItemCount() == 1);

        main.connectedFriendsView.getItemView(0).performClick();
        tap(R.string.stop_send);
        waitFor(() -> "Tom says hello!".equals(ShadowToast.getTextOfLatestToast()));

        String code = askForData();
        answer(code.equals("0000") ? "0001" : "0000", R.string.verify_cancel);
        assertEquals(main.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        answer(askForData(), R.string.verify_ok);
        deliverStart();
        assertEquals(main.getString(R.string.the_other_side_refuse_get_my_adress_book), ShadowToast.getTextOfLatestToast());
        answer(askForData(), R.string.verify_cancel);
        deliverStart();
        Cursor rows = app.getContentResolver().query(HistoryContract.CONTENT_URI, null, "c1_g4='phonecall' AND d3=0", null, null);
        assertEquals(1, rows.getCount());
        // the unknown caller's missing name and label do not arrive as the text null
        rows.moveToFirst();
        String log = FileUtils.readFileToString(new File(CommonUtils.decodeBase64(rows.getString(rows.getColumnIndex("p2_t1")))), "utf-8");
        assertTrue(log, log.contains("5550101") && !log.contains("null"));
        rows.close();

        lists.clear();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(R.string.ok);
        waitFor(() -> lists.size() > 0);
        assertFalse(lists.toString(), lists.get(lists.size() - 1).contains("127.0.0.1"));
    }
}
