/*
 * When its OnDoneListener callback fires, it makes the connect-friend activity select everything
 * and then sets the count badge to 0, in that order.
 */
package cn.renvovio.messenger;

import cn.renvovio.messenger.util.OnDoneListener;

class ShakeSelectAllListener implements OnDoneListener {
    final ConnectFriendFragmentActivity activity;

    ShakeSelectAllListener(ConnectFriendFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        this.activity.selectAll();
        this.activity.updateCountBadge(0);
    }
}
