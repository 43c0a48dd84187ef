/*
 * Shows the static PC connection help page and closes it from the title back view through
 * HelpBackClickListener. finish adds the slide-right transition, and onPause and onResume report
 * the page to the analytics agent under the name ConnectPCHelp.
 */
package cn.renvovio.connectPC;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.renvovio.messenger.R;

import com.umeng.analytics.MobclickAgent;

public class ConnectPCHelp extends Activity {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** 返回按钮 */
	private RelativeLayout backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_pc_help);

		backView = (RelativeLayout) findViewById(R.id.linea_title_nav_back);
		backView.setOnClickListener(new HelpBackClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConnectPCHelp");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConnectPCHelp");
		MobclickAgent.onResume(this);
	}

}
