/*
 * On a tap, clears the activity's count flag, refreshes its current list and plays the hide
 * animation on the bottom bar.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class CloseAnimClickListener implements OnClickListener  {

	final ConnectFriendFragmentActivity activity;
	
	CloseAnimClickListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.hasCount = false;
		activity.refreshCurrentList();
		activity.bottomBar.startAnimation(activity.hideAnimation);
	}
}
