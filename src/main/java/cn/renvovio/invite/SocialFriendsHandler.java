/*
 * Handles result codes from SinaFriendsCallback: 0 refreshes the friend list, -1 updates the empty
 * view from activity.friends, and any other code is ignored.
 */
package cn.renvovio.invite;

import android.os.Handler;
import android.os.Message;

class SocialFriendsHandler extends Handler {
    final SocialFriendsActivity activity;

    SocialFriendsHandler(final SocialFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.refreshFriendList();
                break;
            case -1:
                activity.updateEmptyView(activity.friends);
                break;
            default:
                break;
        }
    }
}
