/*
 * Chrome client for the web authorization activity; it holds the activity but passes progress
 * changes straight to the default handling.
 */
package cn.renvovio.sns;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AuthChromeClient extends WebChromeClient
{
	final TencentWebAuthActivity activity;

	AuthChromeClient(TencentWebAuthActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
	}
}
