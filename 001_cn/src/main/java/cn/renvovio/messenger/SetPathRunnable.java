package cn.renvovio.messenger;

import android.view.View;

import cn.renvovio.messenger.util.Logger2;

/**
 * UI-side finish of a path scan: sets the adapter and path, then swaps the loading view for the
 * results.
 */
class SetPathRunnable implements Runnable {

	final PathScanTask host;
	
	SetPathRunnable(PathScanTask host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		host.owner.pathList.setAdapter();
		String location = host.owner.resolvePath(host.path);
		host.owner.pathView.setPath(location);
		Logger2.info("sdcard_share",
				"setPath is " + location);
		host.owner.loadingView.setVisibility(View.GONE);
		host.owner.resultView.setVisibility(View.VISIBLE);
		// pathReady is set last, after all the views are updated.
		host.owner.pathReady = true;
	}
	
}
