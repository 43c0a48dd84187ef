/*
 * Handles Tencent Weibo single sign-on outcomes. A failure is only logged, and success unregisters
 * the SSO helper. A missing or mismatched client falls back to TencentWebAuthActivity, started for
 * result with request code 10.
 */
package cn.renvovio.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.renvovio.messenger.util.Logger2;

import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

public class TencentAuthListener  implements OnAuthListener{
	private String logTag="tencentAuth";
	private Context context;
	private Activity activity;
	public TencentAuthListener(Activity activity,Context context) {
		super();
		this.context = context;
		this.activity = activity;
		
	}
	
	@Override
	public void onAuthFail(int result, String err) {

		Logger2.info(logTag,"onAuthFail 获取用户信息失败。出错信息：" + result+ "----" + err);
	}

	@Override
	public void onAuthPassed(String name, WeiboToken token) {

		
		AuthHelper.unregister(context);
		
	}

	@Override
	public void onWeiBoNotInstalled() {
		Logger2.info(logTag,"腾讯微博客户端没有安装");
		Intent intent=new Intent(context,TencentWebAuthActivity.class);
		// When that activity gets a non-empty token it finishes with RESULT_FIRST_USER, which the
		// calling activity receives under request code 10.
		activity.startActivityForResult(intent, 10);

		
	}

	@Override
	public void onWeiboVersionMisMatch() {
		Logger2.info(logTag,"腾讯微博版本不符合,不支持SSO登录");
		Intent intent=new Intent(context,TencentWebAuthActivity.class);
		activity.startActivityForResult(intent, 10);
		
	}

	
}
