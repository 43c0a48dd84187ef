/*
 * Handler for WifiInviteActivity. The activity creates it, so it is bound to the looper of the
 * activity's main thread.
 */
package cn.renvovio.invite;

import android.os.Handler;
import android.os.Message;

class WifiInviteHandler extends Handler {
	
	final WifiInviteActivity activity;
	
	WifiInviteHandler(WifiInviteActivity _activity){
		activity = _activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5647) {
		}
	}
}
