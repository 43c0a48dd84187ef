/*
 * Click handler that forwards to InviteMainActivity.openQRcodeInvite and keeps no state of its
 * own.
 */
package cn.renvovio.invite;

import android.view.View;
import android.view.View.OnClickListener;

class OpenQRcodeClickListener implements OnClickListener {

	final InviteMainActivity mainActivity;
	
	OpenQRcodeClickListener(InviteMainActivity outer){
		mainActivity = outer;
	}
	
	@Override
	public void onClick(View v) {
		mainActivity.openQRcodeInvite();
	}

}
