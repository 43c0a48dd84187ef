package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class ResetClickListener implements OnClickListener {

	final ConnectFriendFragmentActivity activity;
	
	ResetClickListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.refreshPageData(0);
		// Waits 300 ms after refreshing page 0 before selecting all.
		activity.handler.postDelayed(new RefreshRunnable(this), 300);
	}
	
}
