/*
 * Lists invite targets for several social networks plus Bluetooth and QR code, each row wired to a
 * small listener object that calls back into one of this activity's package methods. Every network
 * path first requires ConnectFriendFragmentActivity.listState to be 4 and a connected network;
 * otherwise it shows a toast. Sina and Tencent authorize through their own SDK wrappers, then open
 * a ShareDialog. ShareSDK platforms authorize with this activity as listener and open
 * SocialFriendsActivity when done, and the QQ path posts a Bundle from a worker thread. Each
 * resume dismisses a leftover progress dialog and hides tips for networks already clicked.
 */
package cn.renvovio.invite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvovio.R;
import cn.renvovio.messenger.ConnectFriendFragmentActivity;
import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApUtil;
import cn.renvovio.setname.AppPrefs;
import cn.renvovio.sns.QqWeiboApi;
import cn.renvovio.sns.ShareDialog;
import cn.renvovio.sns.ShareType;
import cn.renvovio.sns.WeiboApi;
import cn.renvovio.sns.WeixinShare;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteMainActivity extends Activity implements PlatformActionListener {
	private RelativeLayout backLayout;
	private RelativeLayout tencentLayout, sinaLayout, wechatLayout,
			qzoneLayout;
	/**
	 * Tip labels, hidden in refreshTipVisibility once AppPrefs reports that the matching network
	 * row was clicked.
	 */
	TextView tencentTip, sinaTip;
	TextView qzoneTip;
	TextView wechatTip;
	private LinearLayout qrcodeLayout;
	Context context;
	private LinearLayout bluetoothLayout;
	/**
	 * Created lazily on the first authorizeTencent call and reused afterwards; onDestroy
	 * unregisters its auth only when it was created.
	 */
	QqWeiboApi tencentHelper;
	WeixinShare snsConfig;
	/**
	 * Built in onCreate and shown before each authorization or share thread; this class only
	 * dismisses it in refreshTipVisibility, on the next resume.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Replaced by a new instance on every showShareDialog call.
	 */
	private ShareDialog shareDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Weibo SSO handler when one exists, because SSO login reports
		// back through this callback. Request 10 with RESULT_FIRST_USER opens the Tencent share
		// dialog.
		Logger2.info("Tsocial", "requestCode=" + requestCode + "-----"
				+ "resultCode=" + resultCode + "--data---" + data);
		if (WeiboApi.ssoHandler != null) {
			WeiboApi.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 10 && resultCode == RESULT_FIRST_USER) {
			showShareDialog(ShareType.TENCENT, null, null);
		}
	}

	/**
	 * SocialFriendsActivity reads "SHARE_PLAT" in onResume, and a non-empty value sends it down
	 * its ShareSDK friend-list path instead of the Sina/Tencent one.
	 */
	private void openSocialFriends(String platformName) {
		Intent intent = new Intent(InviteMainActivity.this,
				SocialFriendsActivity.class);
		intent.putExtra("SHARE_PLAT", platformName);
		startActivity(intent);
	}

	
	/**
	 * Needs onCreate to have run, since progressDialog is created there; the Bundle is handed
	 * unchanged to QzoneShareRunnable on a new thread.
	 */
	private void startShareThread(Bundle params) {
		progressDialog.show();
		new Thread(new QzoneShareRunnable(this, InviteMainActivity.this,
				params)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		context = InviteMainActivity.this;
		snsConfig = new WeixinShare(this);
		// Must run before shareToGooglePlus or shareViaPlatform call ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.sns_prograss_msg));

		tencentTip = (TextView) findViewById(R.id.tip1);
		sinaTip = (TextView) findViewById(R.id.tip2);
		qzoneTip = (TextView) findViewById(R.id.tip3);
		wechatTip = (TextView) findViewById(R.id.tip4);

		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(new FinishActivityClickListener(
				InviteMainActivity.this));

		tencentLayout = (RelativeLayout) findViewById(R.id.invite_item1);
		tencentLayout.setOnClickListener(new InviteFacebookClickListener(
				InviteMainActivity.this));

		sinaLayout = (RelativeLayout) findViewById(R.id.invite_item2);
		sinaLayout.setOnClickListener(new InviteTwitterClickListener(
				InviteMainActivity.this));

		qzoneLayout = (RelativeLayout) findViewById(R.id.invite_item3);
		qzoneLayout.setOnClickListener(new InviteQzoneClickListener(
				InviteMainActivity.this));

		wechatLayout = (RelativeLayout) findViewById(R.id.invite_item5);
		wechatLayout.setOnClickListener(new InviteWechatClickListener(
				InviteMainActivity.this));

		bluetoothLayout = (LinearLayout) findViewById(R.id.invite_item9);
		bluetoothLayout.setOnClickListener(new BluetoothInviteClickListener(
				InviteMainActivity.this));

		qrcodeLayout = (LinearLayout) findViewById(R.id.invite_item10);
		qrcodeLayout.setOnClickListener(new OpenQRcodeClickListener(
				InviteMainActivity.this));
	}

	/**
	 * CLEAR_TOP reuses an existing QRcodeInviteActivity in the task instead of stacking a second
	 * one; up_in pairs with the slide-out that activity plays in finish.
	 */
	final void openQRcodeInvite() {
		Intent intent = new Intent(InviteMainActivity.this,
				QRcodeInviteActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.up_in, R.anim.stay_label);
	}

	/**
	 * When the platform reports invalid, only a toast is shown; unlike shareViaPlatform, no
	 * authorization is started here.
	 */
	final void shareToGooglePlus() {
		Platform gologPlus = ShareSDK.getPlatform(this, GooglePlus.NAME);
		if (gologPlus.isValid()) {
			Platform.ShareParams shareParams = new GooglePlus.ShareParams();
			shareParams.text = getString(R.string.sns_invite_text);
			gologPlus.share(shareParams);
		} else {
			Toast.makeText(this, R.string.google_plus_not_exist,
					Toast.LENGTH_SHORT).show();
		}

	}

	public void shareToQQ() {
		if (ConnectFriendFragmentActivity.listState == 4
				&& WifiApUtil.isNetworkConnected(context)) {
			long currentTime = System.currentTimeMillis();
			long compareDt = 1396195200000L;
			Logger2.info("app_change", "currentTime=" + (currentTime < compareDt));
			// Keys req_type, title, summary, targetUrl and imageUrl are what QzoneShareRunnable
			// receives.
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", context.getString(R.string.sns_title_y));
			params.putString("summary","手机互传用示例应用，零流量，高速互传，视频、图片、音乐、各种文件随意传，酷，快来试试吧！");
			params.putString("targetUrl","http://www.app.example/f/app.apk");
			ArrayList<String> imgUrl = new ArrayList<String>();
			// Math.random()*10 truncated to int gives 0 to 9, so a draw of 0.73 picks image suffix
			// 7, that is "t_tx_7.png".
			imgUrl.add("http://www.app.example/push/" + "t_tx_"+ (int) (Math.random() * 10) + ".png");
			params.putStringArrayList("imageUrl", imgUrl);
			startShareThread(params);
		} else {
			Toast.makeText(context, R.string.needs_mobile_network,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Callers in this class pass null for both image and url, so the dialog is built from the
	 * share type alone.
	 */
	final void showShareDialog(ShareType type, Bitmap image, String url) {
		shareDialog = null;
		shareDialog = new ShareDialog(InviteMainActivity.this, context,
				R.style.ActionSheetDialogStyle, type, image, url);
		shareDialog.show();
	}

	/**
	 * An already valid platform opens the friend list at once; otherwise authorize runs with this
	 * activity as listener, and onComplete opens the list afterwards.
	 */
	void shareViaPlatform(String platformName) {
		if (ConnectFriendFragmentActivity.listState == 4
				&& WifiApUtil.isNetworkConnected(this)) {
			Platform platform = ShareSDK.getPlatform(this, platformName);
			if (platform.isValid()) {
				openSocialFriends(platform.getName());
			} else {
				platform.setPlatformActionListener(this);
				platform.authorize();
			}
		} else {
			Toast.makeText(this, R.string.needs_mobile_network,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tencentHelper!=null) {
			tencentHelper.unregisterAuth();						
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InviteMainActivity");
		MobclickAgent.onResume(this);
		refreshTipVisibility();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InviteMainActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * The isFinishing check avoids dismissing the dialog while the window is being torn down; tips
	 * are only ever hidden here, never shown again.
	 */
	private void refreshTipVisibility()
	{
	  if((progressDialog != null) && progressDialog.isShowing()&& !isFinishing()) {
			progressDialog.dismiss();
		}
	  
	  if(AppPrefs.isTencentClick(context))
          {
            tencentTip.setVisibility(View.GONE);
          }
	  if(AppPrefs.isSinaClick(context))
          {
            sinaTip.setVisibility(View.GONE);
          }
	  if(AppPrefs.isQzoneClick(context))
          {
            qzoneTip.setVisibility(View.GONE);
          }
	  if(AppPrefs.isWeixinClick(context))
          {
            wechatTip.setVisibility(View.GONE);
          }
	}
	
	/**
	 * The token is loaded into the static WeiboApi.accessToken, which SocialFriendsActivity also
	 * reads. ssoHandler is stored statically before authorize so that onActivityResult can forward
	 * the SSO result to it.
	 */
	public void authorizeSina() {
		if (ConnectFriendFragmentActivity.listState == 4
				&& WifiApUtil.isNetworkConnected(context)) {
			WeiboApi.accessToken = AccessTokenKeeper.readAccessToken(context);
			if (!WeiboApi.accessToken.isSessionValid()) {
				progressDialog.show();
				WeiboApi.ssoHandler = new SsoHandler(this, WeiboApi.weibo);
				WeiboApi.ssoHandler.authorize(new SinaAuthListener(this, this));
			} else {
				showShareDialog(ShareType.SINA, null, null);
			}
		} else {
			Toast.makeText(context, R.string.needs_mobile_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void authorizeTencent() {
		if (ConnectFriendFragmentActivity.listState == 4
				&& WifiApUtil.isNetworkConnected(context)) {
			if (tencentHelper == null)
				tencentHelper = new QqWeiboApi(context);
			if (!tencentHelper.isAuthorized()) {
				progressDialog.show();
				// Long.valueOf throws NumberFormatException if the APP_KEY property is missing or
				// not numeric.
				long appid = Long.valueOf(Util.getConfig().getProperty(
						"APP_KEY"));
				String appkey = Util.getConfig().getProperty("APP_KEY_SEC");
				tencentHelper.authorize(appid, appkey,new InviteTencentAuthListener(this, this,context));
			} else {
				showShareDialog(ShareType.TENCENT, null, null);
			}
		} else {
			Toast.makeText(context, R.string.needs_mobile_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * Reached after authorize from shareViaPlatform; the friend list opens for whatever action
	 * completed.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		openSocialFriends(platform.getName());
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}
}
