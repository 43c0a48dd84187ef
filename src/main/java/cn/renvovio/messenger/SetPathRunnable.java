/*
 * Updates the file browser once a path scan is done: resets its adapter, shows the scanned path in
 * display form in the path gallery, hides the progress bar and shows the loading container.
 */
package cn.renvovio.messenger;

import android.view.View;

import cn.renvovio.messenger.util.Logger2;

class SetPathRunnable implements Runnable {

	final PathScanTask host;
	
	SetPathRunnable(PathScanTask host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		host.owner.fileBrowser.setAdapter();
		String location = host.owner.getDisplayPath(host.path);
		host.owner.pathGallery.setPath(location);
		Logger2.info("sdcard_share",
				"setPath is " + location);
		host.owner.progressBar.setVisibility(View.GONE);
		host.owner.loadingContainer.setVisibility(View.VISIBLE);
		// isChangingPath is set last, after all the views are updated.
		host.owner.isChangingPath = true;
	}
	
}
