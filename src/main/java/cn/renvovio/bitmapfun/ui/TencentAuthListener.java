package cn.renvovio.bitmapfun.ui;

import android.app.Activity;
import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import cn.renvovio.sns.ShareType;

/**
 * Tencent Weibo authorisation result for the image viewer: the token set is saved and the share
 * dialog opens for the current image.
 */
class TencentAuthListener extends cn.renvovio.sns.TencentAuthListener {

	final ImageDetailActivity imageActivity;

	TencentAuthListener(ImageDetailActivity imageActivity, Activity activity, Context context) {
		super(activity, context);
		this.imageActivity = imageActivity;
	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {
		Util.saveSharePersistent(imageActivity, "ACCESS_TOKEN", token.accessToken);
		Util.saveSharePersistent(imageActivity, "EXPIRES_IN", String.valueOf(token.expiresIn));
		Util.saveSharePersistent(imageActivity, "OPEN_ID", token.openID);
		Util.saveSharePersistent(imageActivity, "OPEN_KEY", token.omasKey);
		Util.saveSharePersistent(imageActivity, "REFRESH_TOKEN", token.refreshToken);
		Util.saveSharePersistent(imageActivity, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
		Util.saveSharePersistent(imageActivity, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
		if (imageActivity.progressDialog != null && imageActivity.progressDialog.isShowing()
				&& !imageActivity.isFinishing())
			imageActivity.progressDialog.dismiss();
		imageActivity.showShareDialog(ShareType.TENCENT, imageActivity.getCurrentBitmap(),
				imageActivity.getCurrentImagePath());
	}
}
