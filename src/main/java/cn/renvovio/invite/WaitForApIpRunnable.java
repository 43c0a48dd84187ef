/*
 * Waits until the hotspot has a local IP, polling every 100 ms, then saves a one-letter attribute
 * for its subnet. It then moves the activity's view to state 2, shows the address, and starts the
 * AP clients listener, creating it if needed.
 */
package cn.renvovio.invite;

import android.text.TextUtils;

import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;
import cn.renvovio.timer.ApClientsListener;

class WaitForApIpRunnable implements Runnable {
    final ApStatusReceiver receiver;

    WaitForApIpRunnable(final ApStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        String hostIp = WifiApUtil.getLocalInetAddress(receiver.activity);
        // There is no timeout: the loop runs until an address appears, and an interrupt only
        // prints its trace before polling again.
        while (TextUtils.isEmpty(hostIp)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hostIp = WifiApUtil.getLocalInetAddress(receiver.activity);
        }
        String ipAttribute;
        if (hostIp.startsWith("192.168.43.")) {
            ipAttribute = "Y";
        } else if (hostIp.startsWith("192.168.42.")) {
            ipAttribute = "Z";
        } else if (hostIp.startsWith("192.168.1.")) {
            ipAttribute = "X";
        } else {
            ipAttribute = "Y";
        }
        AppPrefs.saveApAttribute(receiver.activity, ipAttribute);
        receiver.activity.setViewState(2);
        receiver.activity.showApAddress(hostIp);
        // 更新AP客户端列表
        if (receiver.activity.apClientsListener == null)
            receiver.activity.apClientsListener = new ApClientsListener(receiver.activity.handler, receiver.activity.apManager);
        receiver.activity.apClientsListener.start();
    }
}
