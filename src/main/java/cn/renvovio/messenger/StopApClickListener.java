/*
 * On a tap, posts WifiApStopTask to the activity's handler with a 50 ms delay instead of running
 * it inline.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class StopApClickListener implements OnClickListener {

	final ConnectFriendFragmentActivity activity;

	StopApClickListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.handler.postDelayed(new WifiApStopTask(this), 50);
	}
}
