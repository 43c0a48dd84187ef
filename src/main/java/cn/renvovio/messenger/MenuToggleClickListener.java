package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class MenuToggleClickListener implements OnClickListener {
	
	final ConnectFriendFragmentActivity activity;

	MenuToggleClickListener(ConnectFriendFragmentActivity connectFriendFragmentActivity) {
		this.activity = connectFriendFragmentActivity;
	}

	@Override
	public void onClick(View v) {
		// Toggles the side menu open or closed.
		activity.menuDrawer.toggleMenu();
	}
}
