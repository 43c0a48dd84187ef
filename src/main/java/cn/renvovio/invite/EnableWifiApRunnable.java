/*
 * Runnable that sets the shared ConnectFriendFragmentActivity.isRunning flag, then asks the
 * activity's apManager to enable the Wi-Fi hotspot, passing a null configuration.
 */
package cn.renvovio.invite;

import cn.renvovio.messenger.ConnectFriendFragmentActivity;

class EnableWifiApRunnable implements Runnable {
    final WifiInviteActivity activity;

    EnableWifiApRunnable(final WifiInviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 标记WiFi Ap是否开启
        ConnectFriendFragmentActivity.isRunning = true;
        activity.apManager.setWifiApEnabled(null, true);
    }
}
