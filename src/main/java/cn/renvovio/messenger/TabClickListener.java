/*
 * Tab click handler that moves the activity's ViewPager to the page index fixed at construction.
 * The pager then reports any page change to its listeners, as it does for a swipe.
 */
package cn.renvovio.messenger;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    private int pageIndex;
    final ConnectFriendFragmentActivity activity;

    public TabClickListener(ConnectFriendFragmentActivity activity, int pageIndex) {
        this.activity = activity;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View view) {
        this.activity.viewPager.setCurrentItem(this.pageIndex);
    }
}
