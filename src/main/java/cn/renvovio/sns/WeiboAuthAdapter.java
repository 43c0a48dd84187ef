/*
 * Implements every Weibo authorization callback as a no-op, so an auth flow given this adapter
 * discards its outcome unless a subclass overrides the callbacks it needs.
 */
package cn.renvovio.sns;

import android.content.Context;
import android.os.Bundle;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class WeiboAuthAdapter implements WeiboAuthListener {
	private Context context;

	public WeiboAuthAdapter(Context context) {
		super();
		this.context = context;

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Bundle values) {

	}

	@Override
	public void onError(WeiboDialogError e) {

	}

	@Override
	public void onWeiboException(WeiboException e) {

	}
}
