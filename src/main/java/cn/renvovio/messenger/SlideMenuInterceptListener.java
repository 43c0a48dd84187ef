/*
 * Decides whether the slide menu intercepts a drag. Only drags on the view pager qualify: it
 * intercepts when a tab or count is pending, or when dx is negative.
 */
package cn.renvovio.messenger;

import android.view.View;

import cn.renvovio.slidemenu.DragInterceptListener;

class SlideMenuInterceptListener implements DragInterceptListener {

	final ConnectFriendFragmentActivity activity;

	SlideMenuInterceptListener(ConnectFriendFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldIntercept(View v, int dx, int x, int y) {
		if (v == activity.viewPager) {
			// For example, dx of -5 with nothing pending intercepts, while dx of 5 does not.
			return activity.pendingTab != 0 || activity.pendingCount != 0
					|| dx < 0;
		}
		return false;
	}
}
