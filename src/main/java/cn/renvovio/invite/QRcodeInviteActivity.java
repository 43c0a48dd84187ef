/*
 * Shows the QR code invite layout with a back row handled by QRcodeCloseListener, and reports page
 * start and end to the Umeng analytics agent on resume and pause.
 */
package cn.renvovio.invite;

import cn.renvovio.R;
import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

public class QRcodeInviteActivity extends Activity {
	private RelativeLayout backLayout;

	/**
	 * Overriding finish, rather than onBackPressed, applies the slide-out to every exit path,
	 * because the default back handling also ends in finish.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);

		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout
				.setOnClickListener(new QRcodeCloseListener(QRcodeInviteActivity.this));

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QRcodeInviteActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QRcodeInviteActivity");
		MobclickAgent.onPause(this);
	}
}
