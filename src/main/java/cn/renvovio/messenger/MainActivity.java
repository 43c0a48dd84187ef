/*
 * Entry screen. onCreate turns off automatic activity duration tracking for analytics, shows the
 * terms layout, enables the push agent and initializes ShareSDK. onResume records a page start,
 * then at once starts SplashActivity and finishes. The agree button saves acceptance only when the
 * box is checked and then opens the splash screen; cancel just closes.
 */
package cn.renvovio.messenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.renvovio.setname.AppPrefs;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MainActivity extends Activity implements View.OnClickListener {

	private CheckBox agreeCheckBox;
	private PushAgent pushAgent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.terms_agreed:
			if (agreeCheckBox.isChecked()) {
				AppPrefs.saveUserTerms(this, true);
			}
			startActivity(new Intent(this, SplashActivity.class));
			finish();
			break;

		case R.id.terms_cancelled:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_main);
		 pushAgent = PushAgent.getInstance(this);
		 pushAgent.enable();
		 pushAgent.onAppStart();
		 ShareSDK.initSDK(this);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
		MobclickAgent.onPause(this);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
		MobclickAgent.onResume(this);
		startActivity(new Intent(this, SplashActivity.class));
		finish();
		
	}

}
