/*
 * Turns Wi-Fi on through the activity's WifiManager, only when it is off.
 */
package cn.renvovio.messenger;

class WifiEnableTask implements Runnable {
	final ConnectFriendFragmentActivity source;
	WifiEnableTask(ConnectFriendFragmentActivity activity) {
		this.source= activity;
	}
	public void run() {
		if (!source.wifiManager.isWifiEnabled()) {
			source.wifiManager.setWifiEnabled(true);
		}
	}
}
