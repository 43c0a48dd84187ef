/*
 * Request listener that only logs. Text responses, I/O failures and Weibo API errors go to the
 * Tsocial tag, and binary responses are ignored.
 */
package cn.renvovio.sns;

import cn.renvovio.messenger.util.Logger2;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WeiboRequestLogger implements RequestListener {

	@Override
	public void onComplete(String response) {
		Logger2.info("Tsocial", "onComplete 获取信息：" + response);

	}

	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {

	}

	@Override
	public void onIOException(IOException e) {
		// Only the message is logged; the request is not retried.
		Logger2.info("Tsocial", "onIOException。出错信息：" + e.getMessage());
	}

	@Override
	public void onError(WeiboException e) {
		Logger2.info("Tsocial", "WeiboException。出错信息：" + e.getMessage());
		if (e.getStatusCode() == 400) {
		}

	}

}
