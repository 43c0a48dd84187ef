/*
 * Forwards ViewPager page events to the connect-friend activity. Scrolling stores the current page
 * index and pixel offset on it. A settled selection makes it select, recount and refresh that
 * page, in that order.
 */
package cn.renvovio.messenger;

import android.support.v4.view.ViewPager;

public class ConnectFriendPageListener implements ViewPager.OnPageChangeListener {
    final ConnectFriendFragmentActivity activity;

    public ConnectFriendPageListener(ConnectFriendFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int currIndex, float offset, int offsetPixels) {
        this.activity.pendingTab = currIndex;
        this.activity.pendingCount = offsetPixels;
    }

    @Override
    public void onPageSelected(int index) {
        this.activity.selectPage(index);
        this.activity.refreshCount();
        this.activity.refreshPageData(index);
    }
}
