/*
 * Closes WifiInviteActivity on click. The activity's own finish adds the slip-out transition.
 */
package cn.renvovio.invite;

import android.view.View;
import android.view.View.OnClickListener;

class WifiInviteCloseListener implements OnClickListener {

	final WifiInviteActivity activity;
	
	WifiInviteCloseListener(WifiInviteActivity _activity){
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
