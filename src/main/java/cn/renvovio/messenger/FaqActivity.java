/*
 * Shows bundled FAQ pages in a WebView, picking the Chinese or English HTML asset from
 * CommonUtils.isChinese, with the header back area wired to FinishClickListener. Closing uses the
 * zoom exit animation, and Umeng page timing starts in onResume and ends in onPause.
 */
package cn.renvovio.messenger;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.renvovio.BaseActivity;
import cn.renvovio.messenger.util.CommonUtils;

import com.umeng.analytics.MobclickAgent;

public class FaqActivity extends BaseActivity {
	private WebView webView;
	private RelativeLayout backLayout;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

		webView = (WebView) findViewById(R.id.webView);
		// Both pages load from the APK's assets, so no network is needed.
		if (CommonUtils.isChinese()) {
			webView.loadUrl("file:///android_asset/faq_cn/faq.html");
		} else {
			webView.loadUrl("file:///android_asset/faq_en/faq.html");
		}
		backLayout = (RelativeLayout) findViewById(R.id.header_back_layout);
		backLayout.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FaqActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FaqActivity");
		MobclickAgent.onResume(this);
	}
}
