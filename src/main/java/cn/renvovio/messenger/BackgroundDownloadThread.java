/*
 * Calls SplashActivity.downloadAd on a separate thread, logging once before the call starts and
 * once with its result.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.Logger2;

/**
 * 后台下载线程
 */
class BackgroundDownloadThread extends Thread {

	final SplashActivity activity;

	BackgroundDownloadThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		Logger2.info("splash", "start download bg ");
		Logger2.info("splash", "download bg end,result is " + activity.downloadAd());
	}
}
