/*
 * HTTP callback that ignores the request result and only calls the share dialog's runOnUi.
 */
package cn.renvovio.sns;

import com.tencent.weibo.sdk.android.network.HttpCallback;

class DialogHttpCallback implements HttpCallback {
	final ShareDialog dialog;

	DialogHttpCallback(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object result) {
		dialog.runOnUi();
	}
}
