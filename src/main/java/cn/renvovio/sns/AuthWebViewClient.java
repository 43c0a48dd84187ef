/*
 * Watches the authorization WebView and hands any URL containing access_token to the activity's
 * onAuthResult while its authSuccess flag is false, checking at navigation, page start and page
 * finish. On page finish it also cancels the activity's progress dialog when it is showing.
 */
package cn.renvovio.sns;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AuthWebViewClient extends WebViewClient
{
	final TencentWebAuthActivity activity;

	AuthWebViewClient(TencentWebAuthActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		if ((url.indexOf("access_token") != -1) && (!activity.authSuccess))
			activity.onAuthResult(url);
		// The isFinishing check skips cancelling once the activity is closing.
		if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()) && (!this.activity.isFinishing()))
			activity.progressDialog.cancel();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		if ((url.indexOf("access_token") != -1) && (!activity.authSuccess))
			activity.onAuthResult(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if ((url.indexOf("access_token") != -1) && (!activity.authSuccess))
			activity.onAuthResult(url);
		// Returning false lets the WebView load every URL itself, token redirects included.
		return false;
	}
}
