package cn.renvovio.messenger;

import static cn.renvovio.messenger.Steps.say;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.renvovio.connectPC.ConnectPCActivity;
import cn.renvovio.messenger.util.WifiApUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command, not a test (its name keeps it out of CI's run): the host of the app.
 * `mvn -B -q test -Dtest=AppHost [-Dnickname=NAME] [-DconnectPC]` gives the app the phone of
 * Steps (SD card, storage, media store, running task, screens) on this machine's Wi-Fi, starts the
 * manifest's launcher activity, plays the user on the first-run screens and, with -DconnectPC,
 * taps the main screen's Connect PC row and prints the code that screen shows; it runs until
 * stopped (Ctrl-C), so that the app's web server answers on port 6789.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File sd = Steps.phone();
        say("the SD card is the folder " + sd + " (files put there are on the phone: to share, and for the PC)");
        // on a Wi-Fi network, with this machine's loopback address as its own (the system keeps its
        // last network-state broadcast sticky, so each screen that listens for it learns the state)
        app.sendStickyBroadcast(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO, Steps.onWifi()));

        final String nickname = System.getProperty("nickname", "PC");
        final boolean[] said = {false, false}; // the server's address, the Connect PC code
        Steps.run((top, shown) -> {
            if (shown) {
                Steps.firstRun(top, nickname);
            }
            if (!said[0] && Steps.serving()) {
                said[0] = true;
                say("showing " + top.getClass().getSimpleName() + "; the web server answers on http://"
                        + WifiApUtil.getIpAddress(app) + ":6789/ (the Connect PC address); stop with Ctrl-C");
                if (System.getProperty("connectPC") != null) {
                    say("main screen: tapping the Connect PC row");
                    top.findViewById(R.id.line_connect_pc).performClick();
                }
            }
            if (!said[1] && top instanceof ConnectPCActivity) {
                TextView code = (TextView) top.findViewById(R.id.tv_connect_pc_code2);
                if (code.getText().length() > 0) {
                    said[1] = true;
                    say("Connect PC shows the address and the code " + code.getText() + " for the welcome page");
                }
            }
            return false;
        });
    }
}
