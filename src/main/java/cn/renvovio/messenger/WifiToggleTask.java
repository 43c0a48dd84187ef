/*
 * Marks the connect activity as running, then either registers the Wi-Fi status receiver and turns
 * Wi-Fi off, or, when Wi-Fi is already off, unregisters that receiver and enables the hotspot with
 * a null configuration.
 */
package cn.renvovio.messenger;

public class WifiToggleTask implements Runnable {
		final ConnectFriendFragmentActivity source;
		public WifiToggleTask(ConnectFriendFragmentActivity activity) {
			this.source= activity;
		}
		public void run() {
			ConnectFriendFragmentActivity.isRunning = true;

			if (source.wifiManager.isWifiEnabled()) {
				source.registerWifiStatusReceiver();
				source.wifiManager.setWifiEnabled(false);
			} else {
				source.unregisterWifiStatusReceiver();
				source.hotspotManager.setWifiApEnabled(null, true);

			}
		}
}
