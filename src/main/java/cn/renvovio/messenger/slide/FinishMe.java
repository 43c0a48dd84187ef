/*
 * Broadcast receiver that finishes the ImageShow it was built with on every intent it receives.
 */
package cn.renvovio.messenger.slide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishMe extends BroadcastReceiver {

	FinishMe(ImageShow activity) {
		this.activity = activity;
	}
	final ImageShow activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
