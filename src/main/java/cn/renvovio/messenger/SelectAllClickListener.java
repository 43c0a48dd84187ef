/*
 * On a tap, refreshes the data of the page the view pager shows, then posts SelectAllRunnable to
 * the activity's handler so selectAll runs afterward.
 */
package cn.renvovio.messenger;

import android.view.View;
import android.view.View.OnClickListener;

class SelectAllClickListener implements OnClickListener {

	final ConnectFriendFragmentActivity activity;
	
	SelectAllClickListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.refreshPageData(activity.viewPager.getCurrentItem());
		// Waits 300 ms after refreshing the page shown before selecting all.
		activity.handler.postDelayed(new SelectAllRunnable(this), 300);
	}
	
}
