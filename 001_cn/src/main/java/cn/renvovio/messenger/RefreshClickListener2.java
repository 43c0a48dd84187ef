package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshClickListener2 implements OnClickListener {
	
	final ConnectFriendFragmentActivity activity;

	RefreshClickListener2(ConnectFriendFragmentActivity connectFriendFragmentActivity) {
		this.activity = connectFriendFragmentActivity;
	}

	@Override
	public void onClick(View v) {
		// Toggles the side menu open or closed.
		activity.menuDrawer.toggleMenu();
	}
}
