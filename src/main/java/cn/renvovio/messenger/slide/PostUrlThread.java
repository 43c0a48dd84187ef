/*
 * Thread that requests one URL and ignores the response, then sends empty message 0 to the
 * ImageShow's handler.
 */
package cn.renvovio.messenger.slide;

import cn.renvovio.messenger.util.HttpHelper;

class PostUrlThread extends Thread {
	
	final ImageShow imageShow;
	final String url;

	PostUrlThread(ImageShow imageshow, String url) {
		super();
		imageShow = imageshow;
		this.url = url;
	}

	@Override
	public void run() {
		HttpHelper.request(url);
		imageShow.handler.sendEmptyMessage(0);
	}
}
