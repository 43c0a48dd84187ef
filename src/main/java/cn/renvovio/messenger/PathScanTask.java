package cn.renvovio.messenger;

/**
 * Lists one folder of the SD-card browser on the fragment's executor; SetPathRunnable then
 * finishes on the UI thread, after the browser's own loader.
 */
class PathScanTask implements Runnable {
	final SDCardFragment owner;
	final String path;

	PathScanTask(SDCardFragment owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void run() {
		owner.fileBrowser.browseTo(path, owner.handler);
		owner.handler.post(new SetPathRunnable(this));
	}
}
