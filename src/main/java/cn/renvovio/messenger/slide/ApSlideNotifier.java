/*
 * Runnable that gets the device's current IP address from WifiApUtil for the activity and builds a
 * URL on port 6789 from it. It requests that URL once through HttpHelper and logs either the
 * response or the exception, without rethrowing it.
 */
package cn.renvovio.messenger.slide;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;

class ApSlideNotifier implements Runnable {
	final SlideImgActivity activity;

	ApSlideNotifier(SlideImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String ip = WifiApUtil.getIpAddress(this.activity);
		String url = "http://" + ip + ":6789/waiter/CanSlide";
		try {
			Logger2.debug("slide", "onResume,url=" + url);
			String rst = HttpHelper.request(url);
			Logger2.debug("slide",
					"---i am post my (ip) to AP webserver,re=" + rst);

		} catch (Exception e) {
			Logger2.error("slide", "---e=" + e);
		}
	}

}
