/*
 * On a worker thread, posts the invite text with a picture link to each of two microblog services
 * the user has authorized. Each post is independent, and its outcome goes to a listener built with
 * this thread.
 */
package cn.renvovio.messenger;

import android.os.Looper;

import cn.renvovio.sns.QqWeiboApi;
import cn.renvovio.sns.WeiboApi;

class SplashShareThread extends Thread {
	
	final SplashActivity activity;
	
	SplashShareThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		// 准备要发送的微博
		String sendMsg = activity.getInviteText();
		// 分享
		if (WeiboApi.accessToken.isSessionValid()) {
			String at = WeiboApi.accessToken.getToken();
			WeiboApi api = new WeiboApi();

			// Multiplying Math.random() by 10 and truncating gives a picture index from 0 to 9;
			// 0.73 gives 7.
			int pos = (int) (Math.random() * 10);

			String picUrl = "http://www.vendor.example/push/t_wb_" + pos + ".png";
			// This post appends a fixed suffix to the text, while the second service gets the text
			// as it is.
			api.postStatusWithUrl(sendMsg + " (来自@示例应用)", at,
					picUrl, new SinaPostListener(this));
		}
		QqWeiboApi qqwb = new QqWeiboApi(activity.getApplicationContext());
		if (qqwb.isAuthorized()) {

			int pos = (int) (Math.random() * 10);
			String picUrl = "http://www.vendor.example/push/t_tx_" + pos + ".png";
			qqwb.publishPicUrl(sendMsg, picUrl, new TencentPostListener(this));
		}
	}
}
