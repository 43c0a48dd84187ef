/*
 * When run, removes the activity's saved networks first, then restores the Wi-Fi state, and logs
 * once both calls return.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.Logger2;

class RestoreNetworkRunnable implements Runnable {

    final ConnectFriendFragmentActivity activity;

    RestoreNetworkRunnable(ConnectFriendFragmentActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.removeSavedNetworks();
        activity.restoreWifiState();
        Logger2.info("connect_friend", "restoreNetWork ---");
    }
}
