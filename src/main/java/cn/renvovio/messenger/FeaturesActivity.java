/*
 * Shows bundled feature pages in a WebView, choosing the Chinese or English asset from
 * CommonUtils.isChinese, and wires the header back area to FeaturesBackListener. It closes with
 * the zoom exit animation and times the page visit with paired Umeng calls in onResume and
 * onPause.
 */
package cn.renvovio.messenger;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.renvovio.BaseActivity;
import cn.renvovio.messenger.util.CommonUtils;

import com.umeng.analytics.MobclickAgent;

public class FeaturesActivity extends BaseActivity {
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
		setContentView(R.layout.activity_features);
		
		webView = (WebView) findViewById(R.id.webView);
		if (CommonUtils.isChinese()) {
			webView.loadUrl("file:///android_asset/features_cn/features.html");
		} else {
			webView.loadUrl("file:///android_asset/features_en/features.html");
		}
		backLayout = (RelativeLayout) findViewById(R.id.header_back_layout);
		backLayout.setOnClickListener(new FeaturesBackListener(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeaturesActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeaturesActivity");
		MobclickAgent.onResume(this);
	}
}
