/*
 * Handles Sina Weibo OAuth results for InviteMainActivity. Each callback first runs the
 * WeiboAuthAdapter behaviour. Cancel and error then dismiss the progress dialog if it is still
 * showing. A completed login with a valid session also stores the token and uid, dismisses the
 * dialog and opens the Sina share dialog.
 */
package cn.renvovio.invite;

import android.content.Context;
import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import cn.renvovio.setname.AppPrefs;
import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.WeiboApi;
import cn.renvovio.sns.WeiboAuthAdapter;

class SinaAuthListener extends WeiboAuthAdapter{
	
	final InviteMainActivity mainActivity;
	
	SinaAuthListener(InviteMainActivity outer,Context context){
		super(context);
		mainActivity = outer;
	}

	@Override
	public void onCancel() {
		super.onCancel();
		if (mainActivity.progressDialog != null
				&& mainActivity.progressDialog.isShowing()
				&& !mainActivity.isFinishing())
			mainActivity.progressDialog.dismiss();
	}

	@Override
	public void onComplete(Bundle values) {
		super.onComplete(values);
		String token = values.getString("access_token");
		String expires_time = values.getString("expires_in");
		// The uid and token go into WeiboApi's static fields before validity is checked, so they
		// are replaced even when the session is not valid.
		WeiboApi.userId = values.getString("uid");
		WeiboApi.accessToken = new Oauth2AccessToken(token, expires_time);
		// With an invalid session nothing is saved and the progress dialog stays up.
		if (WeiboApi.accessToken.isSessionValid()) {
			AccessTokenKeeper.keepAccessToken(mainActivity.context, WeiboApi.accessToken);
			AppPrefs.saveSinaUid(mainActivity.context, WeiboApi.userId);
			if (mainActivity.progressDialog != null && mainActivity.progressDialog.isShowing()
					&& !mainActivity.isFinishing())
				mainActivity.progressDialog.dismiss();
			// 授权成功后再显示对话框
			mainActivity.showShareDialog(ShareType.SINA, null, null);
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		super.onError(e);
		if (mainActivity.progressDialog != null && mainActivity.progressDialog.isShowing()
				&& !mainActivity.isFinishing())
			mainActivity.progressDialog.dismiss();
	}

}
