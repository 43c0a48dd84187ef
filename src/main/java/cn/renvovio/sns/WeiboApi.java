/*
 * Thin wrapper over the Sina Weibo SDK's asynchronous request runner. The static fields hold
 * session state shared across the app; ShareDialog writes accessToken in onCreate and reads it
 * when posting. Each public method builds a fresh parameter set and hands it to requestWithToken,
 * which adds the token and fires the request. Results arrive later on the given listener.
 */
package cn.renvovio.sns;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

public class WeiboApi {
	/** 新浪微博 */
	public static Weibo weibo;
	public static String userId;
	public static Oauth2AccessToken accessToken;
	public static SsoHandler ssoHandler;

	private void requestWithToken(String url, String token,
			WeiboParameters bundle, String httpMethod, RequestListener listener) {
		// The token goes into the caller's own bundle; every public method creates a new one, so
		// no parameters carry over between calls.
		bundle.add("access_token", token);
		AsyncWeiboRunner.request(url, bundle, httpMethod, listener);
	}

	/**
	 * 获取当前登录用户的个人资料
	 * 
	 * @param uid
	 * @param token
	 * @param listener
	 */
	public void getUserInfo(String uid, String token, RequestListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("uid", uid);
		requestWithToken("https://api.weibo.com/2/users/show.json", token,
				bundle, "GET", listener);
	}

	/**
	 * 结束当前登录用户的会话
	 * 
	 * @param token
	 * @param listener
	 */
	public void endSession(String token, RequestListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		requestWithToken("https://api.weibo.com/2/account/end_session.json",
				token, bundle, "GET", listener);
	}

	/**
	 * 发送网络图片
	 * 
	 * @param status
	 * @param token
	 * @param pic
	 * @param listener
	 */
	public void postStatusWithUrl(String status, String token, String pic,
			RequestListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("status", status);
		bundle.add("url", pic);
		requestWithToken("https://api.weibo.com/2/statuses/upload_url_text.json",
				token, bundle, "POST", listener);
	}

	/**
	 * 获取用户的互粉好友列表
	 * 
	 * @param uid
	 * @param token
	 * @param listener
	 */
	public void getBilateralFriends(String uid, String token,
			RequestListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("uid", uid);
		// Requests a page of 50 entries.
		bundle.add("count", 50);
		requestWithToken(
				"https://api.weibo.com/2/friendships/friends/bilateral.json",
				token, bundle, "GET", listener);
	}

	/**
	 * 发送本地图片
	 * 
	 * @param status
	 * @param token
	 * @param pic
	 * @param listener
	 */
	public void postStatusWithPic(String status, String token, String pic,
			RequestListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("status", status);
		bundle.add("pic", pic);
		// Here pic is a local file path sent to the separate upload host, unlike
		// postStatusWithUrl, which passes a remote address.
		requestWithToken("https://upload.api.weibo.com/2/statuses/upload.json",
				token, bundle, "POST", listener);
	}

}
