/*
 * View click listener that closes the web authorization activity by calling its finish method.
 */
package cn.renvovio.sns;

import android.view.View;

class FinishActivityListener implements View.OnClickListener {
	final TencentWebAuthActivity activity;

	FinishActivityListener(TencentWebAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
