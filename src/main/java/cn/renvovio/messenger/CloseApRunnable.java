/*
 * Runnable that sets the activity's static isRunning flag, stops the Wi-Fi status receiver, then
 * turns the hotspot off through the activity's hotspotManager and logs it.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.Logger2;

class CloseApRunnable implements Runnable {
	final ConnectFriendFragmentActivity activity;

	CloseApRunnable(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ConnectFriendFragmentActivity.isRunning = true;
		this.activity.unregisterWifiStatusReceiver();
		this.activity.hotspotManager.setWifiApEnabled(null, false);
		Logger2.info("connect_friend", "close ap-------");
	}
}
