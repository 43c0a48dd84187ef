/*
 * Runs the Tencent Weibo OAuth2 token flow in a WebView for when single sign-on is not used. When
 * offline, onCreate shows the reconnect prompt (dialog 4). Otherwise it loads the authorize page
 * with response_type=token and hands page progress and navigation to the two client objects.
 * onAuthResult takes the redirect text, stores the token fields through the SDK's
 * shared-persistence helper and finishes with RESULT_FIRST_USER.
 */
package cn.renvovio.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.renvovio.messenger.R;
import cn.renvovio.messenger.util.Logger2;

import com.tencent.weibo.sdk.android.api.util.Util;

public class TencentWebAuthActivity extends Activity {
	WebView webView;
	String authUrl;

	ProgressDialog progressDialog;
Handler handler=new ShowDialogHandler(this);
	int progress = 0;
	Dialog currentDialog;
	boolean authSuccess = false;
	private RelativeLayout loadingLayout;

	public static int authCount = 0;

	public void onAuthResult(String authWebResult) {
		Logger2.info("Tsocial", "webresult =" + authWebResult);
		// Expects, after '#', at least five key=value pairs in the fixed order access token,
		// expiry, open id, open key, refresh token. For
		// "x#access_token=a&expires_in=60&openid=o&openkey=k&refresh_token=r", accessToken is "a".
		// A missing '#' or fewer pairs throws ArrayIndexOutOfBoundsException.
		String result[] = authWebResult.split("#");

		String resultArr[] = result[1].split("&");
		String accessToken = resultArr[0].split("=")[1];
		String expireIn = resultArr[1].split("=")[1];
		String openid = resultArr[2].split("=")[1];
		String openkey = resultArr[3].split("=")[1];
		String refreshToken = resultArr[4].split("=")[1];
		Context context = this.getApplicationContext();
		// With an empty token nothing is saved, no result is set and the activity stays open.
		if (!TextUtils.isEmpty(accessToken)) {
			Util.saveSharePersistent(context, "ACCESS_TOKEN", accessToken);
			Util.saveSharePersistent(context, "EXPIRES_IN",
					String.valueOf(expireIn));
			Util.saveSharePersistent(context, "OPEN_ID", openid);
			Util.saveSharePersistent(context, "OPEN_KEY", openkey);

			Util.saveSharePersistent(context, "REFRESH_TOKEN", refreshToken);
			Util.saveSharePersistent(context, "CLIENT_ID", "YOUR_TENCENT_APP_KEY");
			Util.saveSharePersistent(
					context,
					"AUTHORIZETIME",
					String.valueOf(System.currentTimeMillis() / 10001));
			authSuccess = true;

			setResult(RESULT_FIRST_USER);
			this.finish();
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tencent_auth);

		if (!Util.isNetworkAvailable(TencentWebAuthActivity.this)) {
			// Dialog 4 is the reconnect prompt built in onCreateDialog.
			this.showDialog(4);
		} else {

			webView = (WebView) this.findViewById(R.id.webView);
			loadingLayout = (RelativeLayout) findViewById(R.id.loadingLyaout);
			
			loadingLayout.setOnClickListener(new FinishActivityListener(this));
			// The state value is (0 to 999) + 111, so it lies between 111 and 1110.
			authUrl = "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id="
					+ "YOUR_TENCENT_APP_KEY" + "&response_type=token&redirect_uri=" + "http://www.app-home.example/f/app.apk"
					+ "&state=" + (((int) (Math.random() * 1000) + 111));

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("加载中...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			WebSettings webSettings = webView.getSettings();
			webView.setVerticalScrollBarEnabled(false);

			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(false);

			webView.loadUrl(authUrl);
			webView.setWebChromeClient(new AuthChromeClient(this));

			webView.setWebViewClient(new AuthWebViewClient(this));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 3 and 4 return whatever currentDialog already holds, which is null until
		// one of those two has been built.
		switch (id) {

		case 3:
			currentDialog = new ProgressDialog(this);
			((ProgressDialog) currentDialog).setMessage("加载中...");
			
			break;

		case 4:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("网络连接异常，是否重新连接？");
			builder.setPositiveButton("是", new ReloadClickListener(this));
			builder.setNegativeButton("否",new CloseDialogListener(this));

			currentDialog = builder.create();
			break;

		}
		return currentDialog;
	}
}
