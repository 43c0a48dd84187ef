/*
 * Reacts to hotspot state broadcasts that WifiInviteActivity registers it for. When the hotspot is
 * enabled it posts a WaitForApIpRunnable to the activity's handler, and it ignores every other
 * state.
 */
package cn.renvovio.invite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.renvovio.messenger.util.Logger2;
import cn.renvovio.messenger.util.WifiApState;

class ApStatusReceiver extends BroadcastReceiver {
	
	final WifiInviteActivity activity;
	
	ApStatusReceiver(WifiInviteActivity _context){
		activity = _context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state is read again through apManager rather than taken from the intent's extras.
		WifiApState apStatus = activity.apManager.getWifiApState();
		Logger2.info("wifi_invite", "ap status is " + apStatus);
		switch (apStatus) {
		case WIFI_AP_STATE_ENABLED:
			activity.handler.post(new WaitForApIpRunnable(this));
			break;
		default:
			break;
		}
	}

}
