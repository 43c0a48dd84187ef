/*
 * Runnable that turns off the activity's hotspot through hotspotManager if it is enabled, then
 * shows the loading page in either case.
 */
package cn.renvovio.messenger;

class WifiApStopTask implements Runnable {
	final StopApClickListener owner;
	 WifiApStopTask(StopApClickListener delayedpostclicklistener) {
		owner = delayedpostclicklistener;
	}

	@Override
	public void run() {
		if (owner.activity.hotspotManager.isWifiApEnabled()) {
			owner.activity.hotspotManager.setWifiApEnabled(null, false);

		}
		owner.activity.showLoadingPage();
	}
}
