/*
 * Wraps the Tencent Weibo SDK calls the app uses: SSO register and auth, unregistering, reading
 * user info and intimate friends, and posting text with a picture by URL, by parameter or by
 * uploading PNG bytes. Credentials are read from values the SDK's Util keeps in shared preferences
 * (ACCESS_TOKEN, OPEN_ID, CLIENT_ID and others), so the request methods depend on those values
 * having been stored. Most requests go through requestWithCommonParams, which adds the shared
 * oauth_version, scope and format fields and runs them with AsyncWeiboRunner;
 * publishPicWithUploader instead builds its own ReqParam and AccountModel and sends through
 * PicUploader.
 */
package cn.renvovio.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.tencent.weibo.sdk.android.network.ReqParam;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;

import cn.renvovio.messenger.util.Logger2;

public class QqWeiboApi {

	/**
	 * Supplies shared-preference access and the local IP lookup for every request.
	 */
	private Context context;

	public QqWeiboApi(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 附带通用参数发起请求
	 */
	private void requestWithCommonParams(String url, WeiboParameters params,
			String httpMethod, RequestListener listener) {
		// 填充微博API的通用部分约束参数，每一次访问微博API都需要传送的参数
		params.add("oauth_consumer_key",
				Util.getSharePersistent(context, "CLIENT_ID"));
		// Token, open id and consumer key are read fresh on each call, so values stored by a later
		// login are used by the next request.
		params.add("access_token",
				Util.getSharePersistent(context, "ACCESS_TOKEN"));
		params.add("openid", Util.getSharePersistent(context, "OPEN_ID"));
		// 客户端本机IP地址
		params.add("clientip", Util.getLocalIPAddress(context));
		params.add("oauth_version", "2.a");
		params.add("scope", "all");
		params.add("format", "json");
		// The response reaches the listener rather than being returned.
		AsyncWeiboRunner.request(url, params, httpMethod, listener);
	}

	/**
	 * 注销授权
	 */
	public void unregisterAuth() {
		AuthHelper.unregister(context);
	}

	/**
	 * 登录认证
	 */
	public void authorize(long appid, String clintSecrect,
			OnAuthListener onRelease) {
		AuthHelper.register(context, appid, clintSecrect, onRelease);
		AuthHelper.auth(context, "");
	}

	/**
	 * 获取用户个人信息
	 */
	public void getUserInfo(RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		String url = "https://open.t.qq.com/api/user/info";

		String httpMethod = "GET";
		// Only the common parameters are sent; the account is identified by the stored token and
		// open id.
		requestWithCommonParams(url, params, httpMethod, listener);
	}

	/**
	 * 发表图片微博（图片以字节流上传）
	 */
	public void publishPicWithUploader(String content, Bitmap bitmap,
			String focus, HttpCallback callback) {

		// Credentials are read here because the uploader needs them twice, as request parameters
		// and again inside the AccountModel.
		String accessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
		String openid = Util.getSharePersistent(context, "OPEN_ID");

		ReqParam data = new ReqParam();
		data.addParam("content", content);
		data.addParam("oauth_consumer_key", "YOUR_QQ_WEIBO_APP_KEY");
		data.addParam("openid", openid);
		data.addParam("access_token", accessToken);
		data.addParam("clientip", Util.getLocalIPAddress(context));
		data.addParam("oauth_version", "2.a");
		data.addParam("format", "json");
		data.addParam("scope", "all");
		// 图片BYTE流格式
		if (bitmap != null) {
			// The bitmap is both attached to the request and encoded as PNG into the pic
			// parameter; PNG is lossless, so the quality value 100 has no effect.
			data.setBitmap(bitmap);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			data.addParam("pic", bos.toByteArray());
		}

		String url = "https://open.t.qq.com/api/t/add_pic";
		String httpMethod = "POST";

		AccountModel account = new AccountModel();
		account.setAccessToken(accessToken);
		account.setOpenID(openid);
		account.setOpenKey(Util.getSharePersistent(context, "OPEN_KEY"));
		String expireIn = Util.getSharePersistent(context, "EXPIRES_IN");
		// Long.parseLong throws NumberFormatException when EXPIRES_IN is absent or not numeric, so
		// a stored expiry is a precondition of this method.
		account.setExpiresIn(Long.parseLong(expireIn));
		String refreshtoken = Util.getSharePersistent(context, "REFRESH_TOKEN");
		account.setRefreshToken(refreshtoken);
		Logger2.info("Tsocial", "accessToken pic");
		PicUploader uploader = new PicUploader(account);
		uploader.startRequest(context, url, data, callback, null, httpMethod, 4);
		// The caller's bitmap is recycled right after the request is started, so callers must not
		// use it afterwards.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 发表图片微博
	 */
	public void publishPicture(String content, Bitmap pic, String url,
			RequestListener listener) {
		WeiboParameters params = new WeiboParameters();

		params.add("content", content);
		// The url argument goes into pic before url is reused to hold the endpoint.
		params.add("pic", url);

		url = "https://open.t.qq.com/api/t/add_pic";
		String httpMethod = "POST";

		requestWithCommonParams(url, params, httpMethod, listener);
	}

	/**
	 * 通过URL形式发图片微博
	 */
	public void publishPicUrl(String content, String url, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();

		params.add("content", content);
		params.add("pic_url", url);

		// Overwriting url is fine here because its value was already copied into pic_url.
		url = "https://open.t.qq.com/api/t/add_pic_url";
		String httpMethod = "POST";

		requestWithCommonParams(url, params, httpMethod, listener);
	}

	/**
	 * 获取亲密好友列表
	 */
	public void getIntimateFriends(RequestListener listener) {
		WeiboParameters params = new WeiboParameters();

		// Asks for 50 entries of the intimate friends of the stored OPEN_ID, the signed-in
		// account.
		params.add("reqnum", 50);
		params.add("fopenid", Util.getSharePersistent(context, "OPEN_ID"));
		String url = "https://open.t.qq.com/api/friends/get_intimate_friends";

		String httpMethod = "GET";

		requestWithCommonParams(url, params, httpMethod, listener);
	}
	
	/**
	 * 判断SharedPreferences中是否存在授权信息
	 */
	public boolean isAuthorized(){
		String token = Util.getSharePersistent(context, "ACCESS_TOKEN");
		// TextUtils.isEmpty counts both null and an empty string as unauthorized; token expiry is
		// not checked.
		if (TextUtils.isEmpty(token))
			return false;
		else
			return true;
	}
	
	/**
	 * 清除SharedPreferences中的授权信息
	 */
	public void clearStoredAuth(){
		// Clears the SDK's stored preferences; unregisterAuth is a separate call that goes through
		// AuthHelper.
		Util.clearSharePersistent(context);
	}
}
