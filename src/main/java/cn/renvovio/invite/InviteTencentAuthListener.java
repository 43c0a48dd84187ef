/*
 * Completes Tencent Weibo sign-in for InviteMainActivity. When authorisation passes, it writes the
 * token fields to shared persistent storage under fixed keys, dismisses any progress dialog still
 * showing, and opens the Tencent share dialog.
 */
package cn.renvovio.invite;

import android.app.Activity;
import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.TencentAuthListener;

class InviteTencentAuthListener extends TencentAuthListener{
	
	final InviteMainActivity mainActivity;
	
	InviteTencentAuthListener(InviteMainActivity outer,Activity activity,Context context){
		super(activity,context);
		mainActivity = outer;
	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {
		Util.saveSharePersistent(mainActivity.context, "ACCESS_TOKEN", token.accessToken);
		Util.saveSharePersistent(mainActivity.context, "EXPIRES_IN", String.valueOf(token.expiresIn));
		Util.saveSharePersistent(mainActivity.context, "OPEN_ID", token.openID);
		Util.saveSharePersistent(mainActivity.context, "OPEN_KEY", token.omasKey);
		Util.saveSharePersistent(mainActivity.context, "REFRESH_TOKEN", token.refreshToken);
		// CLIENT_ID comes from the SDK config's APP_KEY property, not from the token.
		Util.saveSharePersistent(mainActivity.context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
		Util.saveSharePersistent(mainActivity.context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 10001L));
		
		// The dialog is dismissed only while it is showing and the activity is not finishing, so a
		// dialog whose window is going away is left alone.
		if (mainActivity.progressDialog != null
				&& mainActivity.progressDialog.isShowing()
				&& !mainActivity.isFinishing())
			mainActivity.progressDialog.dismiss();
		// 授权成功后再显示对话框
		mainActivity.showShareDialog(ShareType.TENCENT, null, null);
	}
}
