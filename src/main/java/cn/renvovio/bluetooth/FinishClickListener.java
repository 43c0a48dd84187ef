/*
 * Closes the given BluetoothActivity when its back view is tapped and applies the slide-right
 * transition.
 */
package cn.renvovio.bluetooth;

import android.view.View;

import cn.renvovio.messenger.R;

class FinishClickListener implements View.OnClickListener {
	final BluetoothActivity activity;
	
	FinishClickListener(BluetoothActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
