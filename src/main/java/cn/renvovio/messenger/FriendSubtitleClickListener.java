/*
 * Click handler for a friend row's subtitle. It switches the activity's list state and loading
 * dialog, then starts connecting to that friend's access point through handleApConnect.
 */
package cn.renvovio.messenger;

import android.view.View;

/**
 * 好友单击事件监听
 */
class FriendSubtitleClickListener implements View.OnClickListener {

    final FriendListAdapter owner;
    final FriendInfo item;

    FriendSubtitleClickListener(FriendListAdapter owner2, FriendInfo item2) {
        owner = owner2;
        item = item2;
    }

    @Override
    public void onClick(View v) {
        // The list state and the loading dialog state are both set before handleApConnect runs, so
        // the screen is updated before the connection attempt starts.
        owner.activity.setListState(32);
        owner.activity.loadingDialog
                .setState(4);
        owner.activity.handleApConnect(item, true);
    }
}
