package cn.renvovio.bitmapfun.ui;

import android.content.Context;
import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.WeiboApi;
import cn.renvovio.sns.WeiboAuthAdapter;

/**
 * Sina OAuth result handler for the image viewer: a valid token is kept and the share dialog
 * opens for the current image. Cancel and error only close the progress dialog.
 */
class SinaAuthListener extends WeiboAuthAdapter {

	final ImageDetailActivity activity;

	SinaAuthListener(ImageDetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	private void dismissProgress() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()
				&& !activity.isFinishing())
			activity.progressDialog.dismiss();
	}

	@Override
	public void onCancel() {
		super.onCancel();
		dismissProgress();
	}

	@Override
	public void onComplete(Bundle values) {
		super.onComplete(values);
		WeiboApi.userId = values.getString("uid");
		WeiboApi.accessToken = new Oauth2AccessToken(values.getString("access_token"),
				values.getString("expires_in"));
		if (WeiboApi.accessToken.isSessionValid()) {
			AccessTokenKeeper.keepAccessToken(activity, WeiboApi.accessToken);
			dismissProgress();
			activity.showShareDialog(ShareType.SINA, activity.getCurrentBitmap(),
					activity.getCurrentImagePath());
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		super.onError(e);
		dismissProgress();
	}
}
