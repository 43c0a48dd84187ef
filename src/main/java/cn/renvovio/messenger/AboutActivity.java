/*
 * Shows the app's about screen: a version line filled from the installed package info, and three
 * tappable entries that open the store listing, run an update check through the Umeng update
 * agent, or replay the guide screens. One click handler routes all three by view id, and a
 * separate listener handles the header back area. Paired Umeng page calls in onResume and onPause
 * time the page visit.
 */
package cn.renvovio.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvovio.messenger.util.CommonUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class AboutActivity extends Activity implements View.OnClickListener {
	Context context;
	private TextView rateText;
	private TextView versionText;
	private TextView guideText;
	private TextView updateText;
	private RelativeLayout backLayout;

	/**
	 * Turns off the agent's automatic prompt and installs a listener first, so the result of the
	 * update call goes to UpdateResultListener rather than to a built-in dialog.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
		UmengUpdateAgent.update(context);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the zoom pair replaces the default exit animation.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rate:
			// Opens this package's store page through a market: link. Any failure, such as no app
			// handling that scheme, is caught, and then nothing opens.
			try {
				String url = "market://details?id=" + getPackageName();
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse(url));
				startActivity(marketIntent);
			} catch (Exception e) {
			}
			break;
		case R.id.update:
			checkUpdate();
			break;
		case R.id.guide:
			Intent intent = new Intent(AboutActivity.this, GuideActivity.class);
			// The flag tells the guide screen it was opened from here; the guide passes it on to
			// its start button listener.
			intent.putExtra("from_about", true);
			startActivity(intent);
			overridePendingTransition(R.anim.in_bottom, R.anim.out_top);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		context = AboutActivity.this;
		rateText = (TextView) findViewById(R.id.rate);
		guideText = (TextView) findViewById(R.id.guide);
		updateText = (TextView) findViewById(R.id.update);
		rateText.setOnClickListener(this);
		guideText.setOnClickListener(this);
		updateText.setOnClickListener(this);
		versionText = (TextView) findViewById(R.id.version);
		// versionName fills the placeholder in version_title. If this package cannot be found, the
		// version text stays as the layout set it.
		try {
			String formatStr = getString(R.string.version_title);
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String text = String.format(formatStr, info.versionName);
			versionText.setText(text);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		backLayout = (RelativeLayout) findViewById(R.id.header_back_layout);
		backLayout.setOnClickListener(new AboutBackListener(this));

		if (CommonUtils.hasChannel(this)) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}
}
